/*
 * A debug screen that runs one ad slot, described by a SlotData that arrives in the launching
 * intent. It loads and shows banner, splash, interstitial, native or incentivized ads through the
 * SDK classes, and appends every listener callback to an on-screen log. start() puts the slot into
 * the intent, and onCreate reads it back, binds the views, configures the static incentivized
 * video when needed, adapts the buttons to the ad type and wires the clicks. Load tears down the
 * previous ad, disables both buttons and builds a new ad for the slot's type; the listener
 * callbacks then re-enable load or show. Show dispatches on the same type string, and the video
 * buttons act on whatever ad currentAd holds.
 */
package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.banner.APBanner;
import com.ap.android.trunk.sdk.ad.helper.ButtonStyles;
import com.ap.android.trunk.sdk.ad.interstitial.APInterstitial;
import com.ap.android.trunk.sdk.ad.listener.APBannerADListener;
import com.ap.android.trunk.sdk.ad.listener.APIncentivizedADListener;
import com.ap.android.trunk.sdk.ad.listener.APInterstitialADListener;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;
import com.ap.android.trunk.sdk.ad.listener.APSplashADListener;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.splash.APSplash;
import com.ap.android.trunk.sdk.ad.video.APIncentivized;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.lang.reflect.Field;

public class APADDebugRunActivity extends Activity {
  TextView logView;
  /**
   * Holds a loaded banner and, for native slots, the exposure view that showAd adds; loadAd
   * empties it before each new load.
   */
  LinearLayout bannerContainer;
  /**
   * Target view passed to loadAndPresent for splash ads; the splash dismiss callback empties it
   * again.
   */
  LinearLayout splashContainer;
  /**
   * Row of playback buttons, hidden by every loadAd and made visible only when a native video ad
   * with a non-null controller is shown.
   */
  View videoController;
  /**
   * Its checked state is read on every play call, both from showAd and from the play button, and
   * passed to the controller's play method.
   */
  CheckBox repeatedCheckBox;
  /**
   * The ad most recently built by loadAd, or null before the first load; it stays null for
   * incentivized slots, whose video is driven through static APIncentivized calls. The video
   * buttons and the interstitial and native branches of showAd cast it to a concrete ad class.
   */
  Object currentAd;
  /**
   * Set once in onCreate from the intent; its adType string picks the branch in initIncentivized,
   * loadAd, showAd and refreshButtons, and its placementId goes to every ad constructor.
   */
  APADDebugActvity.SlotData slotData;
  private TextView titleView;
  private Button loadButton;
  private Button showButton;
  private Button clearLogButton;
  /**
   * Key shared by start and loadSlotData; if the extra is absent, slotData is null and the first
   * adType access in onCreate throws a NullPointerException.
   */
  private static final String EXTRA_DATA = "data";
  private static final String TAG = "APADDebugRunActivity";
  private Button muteButton;
  private Button unmuteButton;
  private Button pauseVideoButton;
  private Button playVideoButton;

  /**
   * The receiving side reads the extra with getSerializableExtra, so SlotData must travel as a
   * Serializable value.
   */
  public static void start(final Activity activity, final APADDebugActvity.SlotData data) {
    Intent intent = new Intent(activity, APADDebugRunActivity.class);
    intent.putExtra(EXTRA_DATA, data);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(
        IdentifierGetter.getLayoutIdentifier(APADDebugRunActivity.this, "appic_ad_debug_run"));
    // Order matters: slotData must be read before initIncentivized and refreshButtons use it, and
    // the views must be found before refreshButtons styles them and bindClickListeners attaches
    // listeners.
    loadSlotData();
    findViews();
    initIncentivized();
    refreshButtons();
    bindClickListeners();
  }

  /**
   * For incentivized slots the activity and listener are set on the static APIncentivized class
   * once at creation; showAd later relies on that state through isReady and showVideoAD. These
   * callbacks only log and never touch the buttons, because refreshButtons keeps the show button
   * enabled for this type.
   */
  private void initIncentivized() {
    if (slotData.adType.equals("incentivized")) {
      APIncentivized.setActivity(this);
      APIncentivized.setListener(
          new APIncentivizedADListener() {
            @Override
            public void loadSuccess() {
              log("load success");
            }

            @Override
            public void loadFailed(final String placementId) {
              log("failed: " + placementId);
            }

            @Override
            public void showSkip() {
              log("show skip");
            }

            @Override
            public void showComplete() {
              log("show complete");
            }

            @Override
            public void showFailed(final String placementId) {
              log("show failed: " + placementId);
            }

            @Override
            public void clicked() {
              log("clicked");
            }
          });
    }
  }

  private void loadSlotData() {
    // The cast assumes the extra was written by start; any other Serializable under the same key
    // raises a ClassCastException here.
    slotData = (APADDebugActvity.SlotData) getIntent().getSerializableExtra(EXTRA_DATA);
  }

  /**
   * The layout and every view id are looked up by name through IdentifierGetter, so each name must
   * match the layout resources. A missing view leaves its field null, and bindClickListeners then
   * throws when it attaches a listener.
   */
  private void findViews() {
    titleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "titleView"));
    logView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "logView"));
    clearLogButton = findViewById(IdentifierGetter.getIDIdentifier(this, "clearLogBtn"));
    loadButton = findViewById(IdentifierGetter.getIDIdentifier(this, "loadBtn"));
    showButton = findViewById(IdentifierGetter.getIDIdentifier(this, "showBtn"));
    splashContainer =
        (LinearLayout)
            findViewById(IdentifierGetter.getIDIdentifier(this, "splashContainer"));
    bannerContainer =
        (LinearLayout)
            findViewById(
                IdentifierGetter.getIDIdentifier(
                    this, "bannerContainerView"));
    videoController = findViewById(IdentifierGetter.getIDIdentifier(this, "videoController"));
    playVideoButton = findViewById(IdentifierGetter.getIDIdentifier(this, "playVideoBtn"));
    pauseVideoButton = findViewById(IdentifierGetter.getIDIdentifier(this, "pauseVideoBtn"));
    muteButton = findViewById(IdentifierGetter.getIDIdentifier(this, "muteBtn"));
    unmuteButton = findViewById(IdentifierGetter.getIDIdentifier(this, "unmuteBtn"));
    repeatedCheckBox = findViewById(IdentifierGetter.getIDIdentifier(this, "repeatedCheckBox"));
  }

  /**
   * Each listener only delegates. The mute, unmute, play, pause and checkbox handlers all cast
   * currentAd to APNative, so they apply only to native slots after a load.
   */
  private void bindClickListeners() {
    loadButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            loadAd();
          }
        });
    showButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            showAd();
          }
        });

    clearLogButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            // Emptying the text resets the log, because log rebuilds the text from whatever the
            // view currently holds.
            logView.setText("");
          }
        });
    muteButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {

            muteVideo();
          }
        });
    unmuteButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {

            unmuteVideo();
          }
        });
    playVideoButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {

            playVideo();
          }
        });
    pauseVideoButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {

            pauseVideo();
          }
        });
    // Toggling repeat restarts playback, and playVideo reads the new state from the checkbox
    // itself rather than from the isChecked argument.
    repeatedCheckBox.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(
              final CompoundButton buttonView, final boolean isChecked) {
            playVideo();
          }
        });
  }

  /**
   * Throws ClassCastException if currentAd is not an APNative, and NullPointerException if
   * currentAd or its video controller is null; the same holds for the three methods below.
   */
  private void muteVideo() {
    ((APNative) currentAd).getVideoController().mute();
  }

  private void unmuteVideo() {
    ((APNative) currentAd).getVideoController().unmute();
  }

  /**
   * Passes the current checkbox state, so play and repeat use the same flag that showAd uses when
   * it first starts a video.
   */
  private void playVideo() {
    ((APNative) currentAd).getVideoController().play(repeatedCheckBox.isChecked());
  }

  private void pauseVideo() {
    ((APNative) currentAd).getVideoController().pause();
  }

  /**
   * SDK callbacks may arrive off the main thread, so the append is posted with runOnUiThread,
   * which runs it at once when already on the UI thread. The whole text is rebuilt on each call,
   * for example "a\n" followed by log("b") gives "a\nb\n".
   */
  void log(final String info) {
    this.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            logView.setText(logView.getText().toString() + info + "\n");
          }
        });
  }

  private void destroyCurrentAd() {
    if (null != currentAd && currentAd instanceof APBaseAD) {
      ((APBaseAD) currentAd).onDestroy();
    }
  }

  private void resetAdViews() {
    if (null != currentAd && currentAd instanceof APBaseAD) {
      APBaseAD ad = ((APBaseAD) currentAd);
      ad.onDestroy();
    }
    splashContainer.removeAllViews();
    bannerContainer.removeAllViews();
    videoController.setVisibility(View.GONE);
  }

  private void loadAd() {
    // The previous ad is destroyed before a new one is built, so two ads never hold the containers
    // at once; instanceof is false for null, so nothing runs before the first load.
    if (null != currentAd && currentAd instanceof APBaseAD) {
      APBaseAD ad = ((APBaseAD) currentAd);
      ad.onDestroy();
    }
    splashContainer.removeAllViews();
    bannerContainer.removeAllViews();
    // Hides the playback controls from a previous native video until showAd decides to show them
    // again.
    videoController.setVisibility(View.GONE);
    // Both buttons stay disabled until a listener callback re-enables one, which blocks a second
    // load while one is pending. An adType that matches no case below leaves both disabled.
    disableLoadButton();
    disableShowButton();
    log("load：" + slotData.placementId);
    // Switching on a String compares with equals, so a null adType throws a NullPointerException
    // here.
    switch (slotData.adType) {
      case "banner":
        APBanner banner =
            new APBanner(
                APADDebugRunActivity.this,
                slotData.placementId,
                new APBannerADListener() {

                  @Override
                  public void success(final APBaseAD apBaseAD, final String placementId) {
                    log("success: " + placementId);
                    // The show button is hidden for banners by refreshButtons, so on success the
                    // load button stays disabled and only fail re-enables it for a retry.
                    enableShowButton();
                  }

                  @Override
                  public void fail(
                      final APBaseAD apBaseAD,
                      final String placementId,
                      final String errorMsg) {
                    log("fail: " + placementId + ", reason: " + errorMsg);
                    enableLoadButton();
                  }

                  @Override
                  public void show(final APBaseAD apBaseAD, final String placementId) {
                    log("show: " + placementId);
                  }

                  @Override
                  public void click(final APBaseAD apBaseAD, final String placementId) {
                    log("click: " + placementId);
                  }

                  @Override
                  public void dislike(final APBaseAD apBaseAD, final String reason) {
                    log("dislike: " + reason);
                  }

                  @Override
                  public void close(final APBaseAD apBaseAD, final String placementId) {
                    log("close: " + placementId);
                  }
                });
        // The banner loads straight into its container, which is why banner slots have no separate
        // show step.
        banner.loadBanner(bannerContainer);
        currentAd = banner;
        break;
      case "splash":
        APSplash splash =
            new APSplash(
                APADDebugRunActivity.this,
                slotData.placementId,
                new APSplashADListener() {
                  @Override
                  public void present(final APBaseAD ad, final String placementId) {
                    log("present: " + placementId);
                    // Once the splash is presented, the load button is enabled again so the slot
                    // can be rerun.
                    enableLoadButton();
                  }

                  @Override
                  public void clicked(final APBaseAD ad, final String placementId) {
                    log("clicked: " + placementId);
                  }

                  @Override
                  public void dismiss(final APBaseAD ad, final String placementId) {
                    log("dismiss: " + placementId);
                    // Clears the container so a dismissed splash leaves no view behind before the
                    // next load.
                    splashContainer.removeAllViews();
                  }

                  @Override
                  public void failed(
                      final APBaseAD ad,
                      final String placementId,
                      final String errorMsg) {
                    log("failed: " + placementId + ", reason: " + errorMsg);
                    enableLoadButton();
                  }
                });
        // loadAndPresent both fetches and displays into splashContainer, so splash, like banner,
        // needs no show button.
        splash.loadAndPresent(splashContainer, -1);
        currentAd = splash;
        break;
      case "incentivized":
        // Nothing is built here: the incentivized video is set up statically in initIncentivized,
        // and refreshButtons hides the load button for this type.
        break;
      case "interstitial":
        APInterstitial interstitial =
            new APInterstitial(
                APADDebugRunActivity.this,
                slotData.placementId,
                new APInterstitialADListener() {
                  @Override
                  public void success(
                      final APBaseAD apBaseAD, final String placementId) {
                    // Enabling show only after success ensures showAd's cast finds a loaded
                    // interstitial in currentAd.
                    enableShowButton();
                    log("success: " + placementId);
                  }

                  @Override
                  public void fail(
                      final APBaseAD apBaseAD,
                      final String placementId,
                      final String errorMsg) {
                    enableLoadButton();
                    log("fail: " + placementId + ", reason: " + errorMsg);
                  }

                  @Override
                  public void click(
                      final APBaseAD apBaseAD, final String placementId) {
                    log("click: " + placementId);
                  }

                  @Override
                  public void showFailed(
                      final APBaseAD apBaseAD,
                      final String placementId,
                      final String errorMsg) {
                    log("showFailed: " + placementId + ", errorMsg: " + errorMsg);
                  }

                  @Override
                  public void show(
                      final APBaseAD apBaseAD, final String placementId) {
                    log("showSuccess: " + placementId);
                  }

                  @Override
                  public void close(
                      final APBaseAD apBaseAD, final String placementId) {
                    log("close: " + placementId);
                  }
                });
        // The preferred image size is set before loadInterstitial so that it applies to this load.
        interstitial.setPreferImageSize(1080, 1920);
        interstitial.loadInterstitial();
        currentAd = interstitial;
        break;
      case "native":
        APNative nativeAD =
            new APNative(
                APADDebugRunActivity.this,
                slotData.placementId,
                new APNativeADListener() {
                  @Override
                  public void success(
                      final APBaseAD apNativeAd, final String placementId) {
                    log("success: " + placementId);
                    // Show becomes available only after success, so showAd works on a native ad
                    // that has loaded.
                    enableShowButton();
                  }

                  @Override
                  public void fail(
                      final APBaseAD apNativeAd,
                      final String placementId,
                      final String errorMsg) {
                    log("fail: " + placementId + ", reason: " + errorMsg);
                    enableLoadButton();
                  }

                  @Override
                  public void click(
                      final APBaseAD apNativeAd, final String placementId) {
                    log("click: " + placementId);
                  }

                  @Override
                  public void close(
                      final APBaseAD apNativeAd, final String placementId) {
                    log("close: " + placementId);
                  }

                  @Override
                  public void gotoDeeplink(final APBaseAD apNativeAd) {
                    log("gotoDeeplink");
                  }

                  @Override
                  public void gotoDownload(final APBaseAD apNativeAd) {
                    log("gotoDownload");
                  }

                  @Override
                  public void videoShowFailed(
                      final APBaseAD apNativeAd, final String placementId) {
                    log("videoShowFailed：" + placementId);
                  }

                  @Override
                  public void videoShowCompleted(final APBaseAD apNativeAd) {
                    log("videoShowCompleted");
                  }

                  @Override
                  public void videoShowCountDown(
                      final APBaseAD apNativeAd, final int countDown) {
                    log("videoShowCountDown: " + countDown);
                  }
                });
        // As with interstitials, the size preference must precede loadNative to affect this
        // request.
        nativeAD.setPreferImageSize(1080, 1920);
        nativeAD.loadNative();
        currentAd = nativeAD;
        break;
    }
  }

  private void loadSplash() {
    APSplash splash =
        new APSplash(
            APADDebugRunActivity.this,
            slotData.placementId,
            new APSplashADListener() {
              @Override
              public void present(final APBaseAD ad, final String placementId) {
                log("present: " + placementId);
                enableLoadButton();
              }

              @Override
              public void clicked(final APBaseAD ad, final String placementId) {
                log("clicked: " + placementId);
              }

              @Override
              public void dismiss(final APBaseAD ad, final String placementId) {
                log("dismiss: " + placementId);
                splashContainer.removeAllViews();
              }

              @Override
              public void failed(
                  final APBaseAD ad,
                  final String placementId,
                  final String errorMsg) {
                log("failed: " + placementId + ", reason: " + errorMsg);
                enableLoadButton();
              }
            });
    splash.loadAndPresent(splashContainer, -1);
    this.currentAd = splash;
  }

  private void loadBanner() {
    APBanner banner =
        new APBanner(
            APADDebugRunActivity.this,
            slotData.placementId,
            new APBannerADListener() {

              @Override
              public void success(final APBaseAD apBaseAD, final String placementId) {
                log("success: " + placementId);
                enableShowButton();
              }

              @Override
              public void fail(
                  final APBaseAD apBaseAD, final String placementId, final String errorMsg) {
                log("fail: " + placementId + ", reason: " + errorMsg);
                enableLoadButton();
              }

              @Override
              public void show(final APBaseAD apBaseAD, final String placementId) {
                log("show: " + placementId);
              }

              @Override
              public void click(final APBaseAD apBaseAD, final String placementId) {
                log("click: " + placementId);
              }

              @Override
              public void dislike(final APBaseAD apBaseAD, final String reason) {
                log("dislike: " + reason);
              }

              @Override
              public void close(final APBaseAD apBaseAD, final String placementId) {
                log("close: " + placementId);
              }
            });
    banner.loadBanner(bannerContainer);
    this.currentAd = banner;
  }

  private void loadInterstitial() {
    APInterstitial interstitial =
        new APInterstitial(
            APADDebugRunActivity.this,
            slotData.placementId,
            new APInterstitialADListener() {
              @Override
              public void success(final APBaseAD apBaseAD, final String placementId) {
                enableShowButton();
                log("success: " + placementId);
              }

              @Override
              public void fail(
                  final APBaseAD apBaseAD, final String placementId, final String errorMsg) {
                enableLoadButton();
                log("fail: " + placementId + ", reason: " + errorMsg);
              }

              @Override
              public void click(final APBaseAD apBaseAD, final String placementId) {
                log("click: " + placementId);
              }

              @Override
              public void showFailed(
                  final APBaseAD apBaseAD, final String placementId, final String errorMsg) {
                log("showFailed: " + placementId + ", errorMsg: " + errorMsg);
              }

              @Override
              public void show(final APBaseAD apBaseAD, final String placementId) {
                log("showSuccess: " + placementId);
              }

              @Override
              public void close(final APBaseAD apBaseAD, final String placementId) {
                log("close: " + placementId);
              }
            });
    interstitial.setPreferImageSize(1080, 1920);
    interstitial.loadInterstitial();
    this.currentAd = interstitial;
  }

  private void loadNative() {
    APNative nativeAD =
        new APNative(
            APADDebugRunActivity.this,
            slotData.placementId,
            new APNativeADListener() {
              @Override
              public void success(final APBaseAD apNativeAd, final String placementId) {
                log("success: " + placementId);
                enableShowButton();
              }

              @Override
              public void fail(
                  final APBaseAD apNativeAd, final String placementId, final String errorMsg) {
                log("fail: " + placementId + ", reason: " + errorMsg);
                enableLoadButton();
              }

              @Override
              public void click(final APBaseAD apNativeAd, final String placementId) {
                log("click: " + placementId);
              }

              @Override
              public void close(final APBaseAD apNativeAd, final String placementId) {
                log("close: " + placementId);
              }

              @Override
              public void gotoDeeplink(final APBaseAD apNativeAd) {
                log("gotoDeeplink");
              }

              @Override
              public void gotoDownload(final APBaseAD apNativeAd) {
                log("gotoDownload");
              }

              @Override
              public void videoShowFailed(final APBaseAD apNativeAd, final String placementId) {
                log("videoShowFailed：" + placementId);
              }

              @Override
              public void videoShowCompleted(final APBaseAD apNativeAd) {
                log("videoShowCompleted");
              }

              @Override
              public void videoShowCountDown(final APBaseAD apNativeAd, final int countDown) {
                log("videoShowCountDown: " + countDown);
              }

            });
    nativeAD.setPreferImageSize(1080, 1920);
    nativeAD.loadNative();
    currentAd = nativeAD;
  }

  void enableLoadButton() {
    this.loadButton.setEnabled(true);
  }

  void enableShowButton() {
    this.showButton.setEnabled(true);
  }

  void disableLoadButton() {
    this.loadButton.setEnabled(false);
  }

  void disableShowButton() {
    this.showButton.setEnabled(false);
  }

  /**
   * Returns the platform name that the ad's superclass recorded, or an empty string when there is
   * no ad, for example in incentivized slots.
   */
  String getChosenAdName() {
    if (null == this.currentAd) {
      return "";
    }
    // The chosen platform name is kept in a private field of the ad's superclass.
    try {
      // getSuperclass looks exactly one level above the runtime class, so this finds the field
      // only when it is declared in the direct parent of the concrete ad class.
      final Field field = currentAd.getClass().getSuperclass().getDeclaredField("chosedAdName");
      field.setAccessible(true);
      return (String) field.get(this.currentAd);
    } catch (Exception e) {
      LogUtils.w(TAG, e.toString());
      return "";
    }
  }

  private void showVideoController() {
    videoController.setVisibility(View.VISIBLE);
  }

  private void hideVideoController() {
    videoController.setVisibility(View.GONE);
  }

  /**
   * Show first disables itself and re-enables load, so after any show the slot can be loaded
   * again; the branches below then adjust per type.
   */
  private void showAd() {
    disableShowButton();
    enableLoadButton();
    switch (slotData.adType) {
      case "banner":
        // Banner slots have no visible show button, so this branch resets both buttons to
        // disabled.
        disableLoadButton();
        disableShowButton();
        break;
      case "splash":
        break;
      case "incentivized":
        // Showing depends on the static APIncentivized state set in initIncentivized; when no
        // video is ready only a log line appears.
        if (APIncentivized.isReady()) {
          APIncentivized.showVideoAD(this);
        } else {
          log("not ready");
        }
        // Show is enabled again whether or not a video played, so incentivized slots can be
        // retried without a load step.
        enableShowButton();
        break;
      // The show button is enabled only by the interstitial success callback, so currentAd holds
      // the loaded APInterstitial when this runs.
      case "interstitial":
        ((APInterstitial) currentAd).show();
        break;

      case "native":

        // The exposure view is built for the container's current width and added with match_parent
        // width and wrap_content height, before show() is called on the ad.
        bannerContainer.addView(((APNative) currentAd).getExposureView(bannerContainer, bannerContainer.getWidth()), LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        ((APNative) currentAd).show();
        // Video controls are shown only for video natives whose getVideoController() result is
        // non-null, which is the same object the mute, pause and play buttons later use.
        if (((APNative) currentAd).isVideoTypeAD()) {
          // A video native whose controller is null is shown without playback controls, and
          // videoController stays hidden.
          if (((APNative) currentAd).getVideoController() != null) {
            ((APNative) currentAd).getVideoController().play(repeatedCheckBox.isChecked());
            showVideoController();
          }
        }
        break;
    }
    // Logged for every ad type, and it prints an empty name when getChosenAdName has nothing to
    // read.
    log("currently showed platform: " + getChosenAdName());
  }

  private void showIncentivized() {
    if (APIncentivized.isReady()) {
      APIncentivized.showVideoAD(this);
    } else {
      log("not ready");
    }
    enableShowButton();
  }

  private void refreshButtons() {
    // The title joins type and placement, for example adType "banner" with placementId "123" gives
    // "AD-banner-123".
    titleView.setText("AD-" + slotData.adType + "-" + slotData.placementId);
    loadButton.setBackgroundDrawable(ButtonStyles.createBackground());
    showButton.setBackgroundDrawable(ButtonStyles.createBackground());
    switch (slotData.adType) {
      case "banner":
      case "splash":
        // Banner and splash display during load, so their show button is hidden and the load
        // button gets a combined label.
        showButton.setVisibility(View.GONE);
        loadButton.setText("加载&展示");
        break;
      case "incentivized":
        // Incentivized slots have no load step on this screen, so load is hidden and show is
        // enabled from the start; interstitial and native keep both buttons as the layout defines
        // them.
        loadButton.setVisibility(View.GONE);
        showButton.setEnabled(true);
        break;
    }
  }
}
