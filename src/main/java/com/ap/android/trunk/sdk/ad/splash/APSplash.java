/*
 * Loads and shows a full-screen splash ad from one of several ad platforms into a caller-supplied
 * LinearLayout. The constructor reads the slot's orientation setting and may ask the activity to
 * rotate. loadAndPresent stores the container, fixes the wait timeout and starts the base-class
 * load, delaying it briefly if a rotation was just requested. The base class then calls
 * loadPlatformAd once per platform key, and each loader turns that platform's callbacks into
 * onPlatformLoaded, onPlatformLoadFailed, onPlatformClicked or notifyClosed. showAd2 lays out the
 * chosen ad, and native ads also get a skip pill and a countdown. The activity's onPause2 and
 * onResume2 stop and rebuild that countdown, and a close flagged while the activity was away is
 * delivered on resume.
 */
package com.ap.android.trunk.sdk.ad.splash;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.support.annotation.Keep;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.ad.helper.CountDownTimer2;
import com.ap.android.trunk.sdk.ad.helper.ViewFitUtils;
import com.ap.android.trunk.sdk.ad.listener.APSplashADListener;
import com.ap.android.trunk.sdk.ad.listener.AdCallbackWrapper;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.GAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.HeadAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.IMBAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.MTGAPNative;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdSplash;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * loadAndPresent must be called before any platform load, because loadPlatformAd returns without
 * reporting anything while adContainer is null.
 */
public class APSplash extends APBaseAD {
    private static final String LOG_TAG = "AdSplash";

    /**
     * Values of the "splash_orientation" slot setting; 0 leaves the activity's current orientation
     * alone, while 1 and 2 request a fixed rotation.
     */
    private static final int ORIENTATION_AUTO = 0;
    private static final int ORIENTATION_PORTRAIT = 1;
    private static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Set only by startSkipCountdown, so pauseCountdown and the timer rebuild in onResume2 do
     * nothing until a native splash has started its countdown.
     */
    private boolean timerEnabled = false;
    /**
     * Stays -1 only until the constructor reads the config, where -1 is folded into
     * ORIENTATION_AUTO.
     */
    private int splashOrientation = -1;
    /**
     * True when a fixed orientation was requested while the screen was in the other one;
     * loadAfterOrientationSettles uses it to delay the first load.
     */
    private boolean orientationMismatch = false;
    /**
     * Time of the last orientation request, in milliseconds since the epoch, measured against
     * ORIENTATION_SETTLE_MS.
     */
    private long orientationRequestTime = 0;
    private static final int ORIENTATION_SETTLE_MS = 100;
    /**
     * Created by wrapWithSkipOverlay and written by every countdown tick, so the overlay must be
     * built before startSkipCountdown runs; showNativeSplash keeps that order.
     */
    TextView skipTextView;
    CountDownTimer2 countDownTimer;
    /**
     * Seconds left on the skip countdown; each tick lowers it, and onResume2 builds a new timer
     * from whatever is left.
     */
    int remainingSeconds;
    /**
     * Marks a close that should be delivered once the activity is back in front; onResume2 clears
     * it and calls notifyClosed.
     */
    boolean pendingFinish = false;
    /**
     * Starts true and follows onResume2/onPause2; a "time_over" callback closes at once only while
     * this is true.
     */
    boolean activityResumed = true;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the delayed load posts back
     * to that thread.
     */
    private Handler handler = new Handler();

    /**
     * Pixel slack for stretching a fitted ad to the container: container 1920 and ad 1905 differ
     * by 15, so the ad is stretched; an ad of 1880 differs by 40, so a 40 px bottom view is added
     * instead.
     */
    private static final int HEIGHT_TOLERANCE = 20;

    LinearLayout adContainer;
    /**
     * Layout resource inflated under a shorter ad; 0 means none, and addBottomView then adds
     * nothing.
     */
    private int bottomLayoutResId;

    /**
     * The listener is wrapped in an AdCallbackWrapper, which the base class reaches as listeners.
     */
    public APSplash(Activity activity, String appID, APSplashADListener listener) {
        super(activity, appID, ADType.AD_TYPE_SPLASH.typeName,
                null, null, "ad_splash",
                new AdCallbackWrapper(null, null, listener));
        cancelTimerOnSuccess = false;
        // The timestamp is taken before setRequestedOrientation so the settle window starts at the
        // rotation request.
        orientationRequestTime = System.currentTimeMillis();
        AdConfig.load(activity);
        splashOrientation = MapUtils.getInt(AdConfig.getSlotMediation(getSlotID()),
                "splash_orientation");
        // -1 and 0 both mean auto; any value other than 1 or 2 falls to the default branch and no
        // orientation is requested.
        if (splashOrientation == -1 || splashOrientation == ORIENTATION_AUTO) {
            splashOrientation = ORIENTATION_AUTO;
        }
        switch (splashOrientation) {
            case ORIENTATION_PORTRAIT:
                // Records that the requested orientation differs from the current one.
                // loadAfterOrientationSettles then delays the first load so that the rotation can
                // take effect.
                if (activity.getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_PORTRAIT) {
                    orientationMismatch = true;
                }
                // The orientation is requested even when the screen already matches; only the
                // mismatch flag depends on the current configuration.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case ORIENTATION_LANDSCAPE:
                if (activity.getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_LANDSCAPE) {
                    orientationMismatch = true;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    /**
     * Seconds to keep a native splash on screen; a positive value overrides
     * AdConfig.getSplashShowTime() in startSkipCountdown.
     */
    private int showTime = 0;

    @SuppressWarnings("WeakerAccess")
    @Keep
    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    /**
     * Wait timeout in the same unit as AdConfig.getSplashWaitTime(); a value of zero or below lets
     * loadAndPresent use the configured one.
     */
    private int waitTimeout = 0;

    @SuppressWarnings("unused")
    @Keep
    public void setWaitTimeOut(int waitTimeout) {
        this.waitTimeout = waitTimeout;
    }

    private void applySplashOrientation() {
        orientationRequestTime = System.currentTimeMillis();
        AdConfig.load(activity);
        splashOrientation = MapUtils.getInt(AdConfig.getSlotMediation(getSlotID()),
                "splash_orientation");
        if (splashOrientation == -1 || splashOrientation == ORIENTATION_AUTO) {
            splashOrientation = ORIENTATION_AUTO;
        }
        switch (splashOrientation) {
            case ORIENTATION_PORTRAIT:
                if (activity.getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_PORTRAIT) {
                    orientationMismatch = true;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case ORIENTATION_LANDSCAPE:
                if (activity.getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_LANDSCAPE) {
                    orientationMismatch = true;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void loadAndPresent(LinearLayout adContainer, int bottomLayoutResId) {
        // The request event is reported before the container is checked, so it is counted even
        // when every platform later fails.
        this.reportSlotEvent(ADEventForSlot.AD_EVENT_REQUEST);
        this.adContainer = adContainer;
        this.bottomLayoutResId = bottomLayoutResId;
        // Removes leftovers from an earlier presentation so the new ad and the optional bottom
        // view are the container's only children.
        adContainer.removeAllViews();
        if (waitTimeout <= 0) {
            AdConfig.load(activity);
            timeoutSeconds = AdConfig.getSplashWaitTime();
        } else {
            timeoutSeconds = waitTimeout;
        }
        loadAfterOrientationSettles();
    }

    /**
     * If the flag is set and, say, only 30 ms have passed since the rotation request, load() is
     * posted to run after the remaining 70 ms; otherwise it runs at once.
     */
    private void loadAfterOrientationSettles() {
        // give a requested orientation change time to settle before loading
        if (orientationMismatch && System.currentTimeMillis() - orientationRequestTime < ORIENTATION_SETTLE_MS) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, ORIENTATION_SETTLE_MS - (System.currentTimeMillis() - orientationRequestTime));
            return;
        }
        load();
    }

    /**
     * Cancels the running timer but keeps remainingSeconds, so onResume2 can resume from the
     * seconds that were left.
     */
    private void pauseCountdown() {
        if (timerEnabled) {
            LogUtils.i(LOG_TAG, "relied activity pause, pause timer.");
            try {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void restartCountdown() {
        if (timerEnabled) {
            LogUtils.i(LOG_TAG, "relied activity resume, resume timer.");
            if (countDownTimer != null) {
                pauseCountdown();
            }
            if (remainingSeconds <= 0) {
                notifyClosed();
                return;
            }
            countDownTimer = new CountDownTimer2(remainingSeconds * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    skipTextView.setText(String.valueOf(
                            Math.round((double) millisUntilFinished / 1000)));
                    remainingSeconds--;
                }

                @Override
                public void onFinish() {
                    LogUtils.v(LOG_TAG, "splash expired, callback close.");
                    countDownTimer = null;
                    listeners.notifyClose(APSplash.this, getSlotID());
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public final void onResume2() {
        activityResumed = true;
        LogUtils.i(LOG_TAG, "splash activity onResume trigger.");
        for (PlatformAd platformAd : loadedPlatforms) {
            if (platformAd.ad instanceof APNativeBase) {
                ((APNativeBase) platformAd.ad).onResume();
            }
        }
        // The timer is restarted only when a countdown was started, that is, for native splashes.
        // If no seconds are left, notifyClosed() is called instead of starting a zero-length timer.
        if (timerEnabled) {
            LogUtils.i(LOG_TAG, "relied activity resume, resume timer.");
            if (countDownTimer != null) {
                // The old timer is cancelled before a new one is assigned, so two timers never
                // tick down remainingSeconds at once.
                pauseCountdown();
            }
            if (remainingSeconds <= 0) {
                notifyClosed();
            } else {
                // A fresh timer covering the remaining time: 3 seconds left gives 3000 ms.
                countDownTimer = new CountDownTimer2(remainingSeconds * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        skipTextView.setText(String.valueOf(
                                Math.round((double) millisUntilFinished / 1000)));
                        remainingSeconds--;
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.v(LOG_TAG, "splash expired, callback close.");
                        countDownTimer = null;
                        listeners.notifyClose(APSplash.this, getSlotID());
                    }
                };
                countDownTimer.start();
            }
        }
        // Checked after the timer step, so a deferred close from a platform callback still fires
        // on resume even when no countdown is running.
        if (pendingFinish) {
            pendingFinish = false;
            notifyClosed();
        }
    }

    @Override
    public final void onPause2() {
        activityResumed = false;
        LogUtils.i(LOG_TAG, "splash activity onPause trigger.");
        for (PlatformAd platformAd : loadedPlatforms) {
            if (platformAd.ad instanceof APNativeBase) {
                ((APNativeBase) platformAd.ad).onPause();
            }
        }
        pauseCountdown();
    }

    @Override
    public final List<String> getDefaultPlatforms() {
        return Arrays.asList("tt", "inmobi_native", "appicplay",
                "gdt", "gdt_native", "4399", "tick",
                "mintegral_native");
    }

    @Override
    public final void loadPlatformAd(final String platform, final AdParams adParams) {
        if (adContainer == null) {
            Log.e(LOG_TAG, "you must set an ViewGroup to show the splash");
            return;
        }
        // Loaders size ads from the container, so WRAP_CONTENT is rejected; this early return logs
        // an error but reports no load failure.
        int width = adContainer.getLayoutParams().width;
        int height = adContainer.getLayoutParams().height;
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT
                || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            Log.e(LOG_TAG, "you should set MATCH_PARENT or an exact size " +
                    "instead of WRAP_CONTENT for the layoutParams of adContainer");
            return;
        }
        // Width and height are read later from the UI thread's queue rather than at once, and a
        // size of zero in either still fails the load.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                int containerWidth = adContainer.getWidth();
                int containerHeight = adContainer.getHeight();
                LogUtils.v(LOG_TAG, "adContainer size:" + containerWidth + "," + containerHeight);
                if (containerWidth == 0 || containerHeight == 0) {
                    failLoad("parameters invalid.");
                    return;
                }
                switch (platform) {
                    case "tt":
                        loadTtSplash(adParams);
                        break;
                    case "gdt":
                        loadGdtSplash(adParams);
                        break;
                    case "gdt_native":
                        loadGdtNative(adParams);
                        break;
                    case "4399":
                        load4399Splash(adParams);
                        break;
                    case "tick":
                        loadTickSplash(adParams);
                        break;
                    case "appicplay":
                        loadAppicplaySplash(adParams);
                        break;
                    case "inmobi_native":
                        loadInmobiSplash(adParams);
                        break;
                    case "mintegral_native":
                        loadMintegralNative(adParams);
                        break;
                    default:
                        // An unknown key is reported as a failure with weight -1 and no ad object,
                        // so the base class can move on.
                        onPlatformLoadFailed(new PlatformAd(-1,
                                        platform, null, loadStartTime, adParams),
                                "no avaliable ad platform.");
                        break;
                }
            }
        });
    }

    /**
     * Builds a JSON request from the container size, the express flag and the wait time, creates
     * the platform's AdSplash and maps its numeric callbacks onto this class's handlers.
     */
    private void loadTtSplash(final AdParams adParams) {
        final String appID = adParams.appId;
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long requestTime = loadStartTime;
        // request this ad
        getConfigManager();
        // Express mode defaults to false here, while loadTickSplash passes true as its default.
        boolean express = AdConfig.isExpressEnabled(getSlotID(), false);
        JSONObject ttParams = new JSONObject();
        try {
            ttParams.put("appId", appID);
            ttParams.put("slotId", slotID);
            ttParams.put("width", adContainer.getWidth());
            ttParams.put("height", adContainer.getHeight());
            ttParams.put("express", express);
            AdConfig.load(activity);
            // Converts the configured wait time to milliseconds as a double: a value of 3 is sent
            // as 3000.0.
            ttParams.put("waitTime", (double) AdConfig.getSplashWaitTime() * 1000);
            ttParams.put("isMobileNetworkDirectlyDownload", APAD.isMobileNetworkDirectlyDownload());
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        final AdSplash splash = AdManager.getInstance().getAdSplash("tt");
        splash.create(activity, ttParams.toString(), new AdListener() {
            @Override
            public void onCallback(int msgWhat, final String msgData) {
                switch (msgWhat) {
                    // A click is reported and a close is queued, so the splash closes when the
                    // user comes back to the activity.
                    case 10005:
                        onPlatformClicked(new PlatformAd(weight,
                                "tt", null, requestTime, adParams));
                        pendingFinish = true;
                        break;
                    // "skip" closes at once; "time_over" closes at once only while the activity is
                    // resumed, otherwise the flag stays set for onResume2; other messages are
                    // ignored.
                    case 10006:
                        if (msgData.equals("skip")) {
                            notifyClosed();
                        } else if (msgData.equals("time_over")) {
                            pendingFinish = true;
                            if (activityResumed) {
                                notifyClosed();
                                pendingFinish = false;
                            }
                        }
                        break;
                    // Only records the load; unlike the loaders that render into the container, it
                    // does not call show() itself.
                    case 10000:
                        onPlatformLoaded(
                                new PlatformAd(weight, "tt",
                                        splash, requestTime, adParams));
                        break;
                    case 10002:
                        // The "timeout" message is rewritten to a readable reason; any other
                        // message is passed through unchanged.
                        if (msgData.equals("timeout")) {
                            onPlatformLoadFailed(
                                    new PlatformAd(weight, "tt", null,
                                            requestTime, adParams),
                                    "load timeout.");
                        } else {
                            onPlatformLoadFailed(
                                    new PlatformAd(weight, "tt", null,
                                            requestTime, adParams), msgData);
                        }
                        break;
                    case 10001:
                        // Only queues a close, delivered on the next onResume2.
                        pendingFinish = true;
                        break;
                    default:
                        break;
                }
            }
        });
        splash.loadAd(null);
    }

    @Deprecated
    private void loadTtNative(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestTime = loadStartTime;
        HeadAPNative ttNativeAd = new HeadAPNative(activity, ADType.AD_TYPE_SPLASH, adParams,
                adParams.slotId, getSlotID(),
                new APNativeFitListener() {
                    @Override
                    public void onAdLoaded(APNativeBase baseAD) {
                        onPlatformLoaded(new PlatformAd(weight, "tt_native",
                                baseAD, requestTime, adParams));
                    }

                    @Override
                    public void onAdFailed(APNativeBase baseAD, String errMsg) {
                        onPlatformLoadFailed(new PlatformAd(weight, "tt_native",
                                null, requestTime, adParams), errMsg);
                    }

                    @Override
                    public void onAdClosed(APNativeBase baseAD) {
                        notifyClosed();
                    }

                    @Override
                    public void onAdClicked(APNativeBase baseAD) {
                        onPlatformClicked(new PlatformAd(weight, "tt_native",
                                null, requestTime, adParams));
                    }

                    @Override
                    public void onAdStatus(APNativeBase baseAD, int type) {
                    }

                    @Override
                    public void onAdError(APNativeBase baseAD, String msg) {
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase baseAD) {

                    }

                    @Override
                    public void onGotoDownload(APNativeBase baseAD) {

                    }

                    @Override
                    public void onAdShow(APNativeBase baseAD) {

                    }

                    @Override
                    public void onAdExposed(APNativeBase baseAD) {

                    }
                });
        ttNativeAd.setSize(adContainer.getWidth(), adContainer.getHeight());
        ttNativeAd.load();
    }

    /**
     * This platform renders straight into adContainer, passed as the "view" parameter, and show()
     * is called as soon as the load succeeds.
     */
    private void loadGdtSplash(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long requestTime = loadStartTime;
        // request this ad
        JSONObject gdtParams = new JSONObject();
        try {
            gdtParams.put("appId", adParams.appId);
            gdtParams.put("slotId", slotID);
            AdConfig.load(activity);
            // The wait time is passed in its configured unit, without the ×1000 used by
            // loadTtSplash.
            gdtParams.put("timeout", AdConfig.getSplashWaitTime());
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, "", e);
        }
        final AdSplash gdtAdSplash = AdManager.getInstance().getAdSplash("gdt");
        gdtAdSplash.create(activity, gdtParams.toString(), new AdListener() {
            @Override
            public void onCallback(int msgWhat, String msgData) {
                switch (msgWhat) {
                    case 10000:
                        onPlatformLoaded(new PlatformAd(weight, "gdt",
                                gdtAdSplash, requestTime, adParams));
                        // Shows right after the load is recorded; showAd2 has no layout step for
                        // this key because the ad is already in the container.
                        show();
                        break;
                    case 10002:
                        onPlatformLoadFailed(
                                new PlatformAd(weight, "gdt", gdtAdSplash,
                                        requestTime, adParams), msgData);
                        break;
                    case 10005:
                        onPlatformClicked(
                                new PlatformAd(weight, "gdt", gdtAdSplash,
                                        requestTime, adParams));
                        break;
                    case 10006:
                        // Any close callback ends the splash; there is no skip/time-over split
                        // here.
                        notifyClosed();
                        break;
                }
            }
        });
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("view", adContainer);
        gdtAdSplash.loadAd(customParams);
    }

    /**
     * A native ad sized to the container; the skip overlay and countdown from showNativeSplash
     * take over closing, so onAdClosed does nothing.
     */
    private void loadGdtNative(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestTime = loadStartTime;
        GAPNative gdtNativeAd = new GAPNative(activity, ADType.AD_TYPE_SPLASH, adParams,
                adParams.slotId, getSlotID(),
                new APNativeFitListener() {
                    @Override
                    public void onAdLoaded(APNativeBase baseAD) {
                        onPlatformLoaded(new PlatformAd(weight, "gdt_native",
                                baseAD, requestTime, adParams));
                    }

                    @Override
                    public void onAdFailed(APNativeBase baseAD, String errMsg) {
                        onPlatformLoadFailed(new PlatformAd(weight, "gdt_native",
                                null, requestTime, adParams), errMsg);
                    }

                    @Override
                    public void onAdClosed(APNativeBase baseAD) {
                    }

                    @Override
                    public void onAdClicked(APNativeBase baseAD) {
                        onPlatformClicked(new PlatformAd(weight, "gdt_native",
                                null, requestTime, adParams));
                    }

                    @Override
                    public void onAdStatus(APNativeBase baseAD, int type) {
                    }

                    @Override
                    public void onAdError(APNativeBase baseAD, String msg) {
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase baseAD) {

                    }

                    @Override
                    public void onGotoDownload(APNativeBase baseAD) {

                    }

                    @Override
                    public void onAdShow(APNativeBase baseAD) {

                    }

                    @Override
                    public void onAdExposed(APNativeBase baseAD) {

                    }
                });
        gdtNativeAd.setSize(adContainer.getWidth(), adContainer.getHeight());
        gdtNativeAd.load();
    }

    /**
     * Unlike the JSON-based loaders, create receives the bare platform slot ID, and the ad renders
     * into adContainer through the "view" parameter.
     */
    private void load4399Splash(AdParams adParams) {
        String slotID = adParams.slotId;
        int weight = adParams.weight;
        long requestTime = loadStartTime;
        LogUtils.i(LOG_TAG, "4399 splash ad load...");
        final AdSplash ad4399Splash = AdManager.getInstance().getAdSplash("4399");
        ad4399Splash.create(activity, slotID, new AdListener() {
            @Override
            public void onCallback(int msgWhat, String msgData) {
                switch (msgWhat) {
                    // Success arrives as 10004 here rather than 10000, and show() is called at
                    // once as in loadGdtSplash.
                    case 10004:
                        onPlatformLoaded(new PlatformAd(weight, "4399",
                                ad4399Splash, requestTime, adParams));
                        show();
                        break;
                    case 10002:
                        onPlatformLoadFailed(new PlatformAd(weight, "4399", null,
                                requestTime, adParams), msgData);
                        break;
                    case 10006:
                        notifyClosed();
                        break;
                    case 10005:
                        onPlatformClicked(new PlatformAd(weight, "4399",
                                ad4399Splash, requestTime, adParams));
                        break;
                }
            }
        });
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("view", adContainer);
        ad4399Splash.loadAd(customParams);
    }

    /**
     * Same shape as loadTtSplash, but with snake_case keys, an express default of true, the wait
     * time in its configured unit, and the slot's deeplink-tip settings added.
     */
    private void loadTickSplash(AdParams adParams) {
        String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long requestTime = loadStartTime;
        // request this ad
        getConfigManager();
        boolean express = AdConfig.isExpressEnabled(getSlotID(), true);
        JSONObject tickParams = new JSONObject();
        try {
            tickParams.put("ad_group_id", getSlotID());
            tickParams.put("slot_id", slotID);
            tickParams.put("width", adContainer.getWidth());
            tickParams.put("height", adContainer.getHeight());
            tickParams.put("express", express);
            AdConfig.load(activity);
            tickParams.put("waitTime", AdConfig.getSplashWaitTime());
            AdConfig.load(activity);
            tickParams.put("native_landingpage_deeplink_tip",
                    AdConfig.isDeeplinkTipEnabled(getSlotID()));
            AdConfig.load(activity);
            tickParams.put("native_landingpage_deeplink_tip_title",
                    AdConfig.getDeeplinkTipTitle(getSlotID()));
            tickParams.put("is_mobile_network_directly_download", APAD.isMobileNetworkDirectlyDownload());
        } catch (JSONException e) {
            LogUtils.i(LOG_TAG, e.getMessage());
        }
        final AdSplash tickSplash = AdManager.getInstance().getAdSplash("tick");
        tickSplash.create(activity, tickParams.toString(), new AdListener() {
            @Override
            public void onCallback(int msgWhat, final String msgData) {
                switch (msgWhat) {
                    // The callback handling matches loadTtSplash: load recorded, click plus
                    // deferred close, and the skip/time-over split on close.
                    case 10000:
                        onPlatformLoaded(new PlatformAd(weight, "tick",
                                tickSplash, requestTime, adParams));
                        break;
                    case 10001:
                        pendingFinish = true;
                        break;
                    case 10005:
                        onPlatformClicked(new PlatformAd(weight, "tick",
                                tickSplash, requestTime, adParams));
                        pendingFinish = true;
                        break;
                    case 10006:
                        if (msgData.equals("skip")) {
                            notifyClosed();
                        } else if (msgData.equals("time_over")) {
                            pendingFinish = true;
                            if (activityResumed) {
                                notifyClosed();
                                pendingFinish = false;
                            }
                        }
                        break;
                    case 10002:
                        onPlatformLoadFailed(new PlatformAd(weight, "tick",
                                tickSplash, requestTime, adParams), msgData);
                        break;
                }
            }
        });
        tickSplash.loadAd(null);
    }

    /**
     * Reports a successful load first, then discards the ad if the base class has already timed
     * out.
     */
    private void loadInmobiSplash(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestTime = loadStartTime;
        LogUtils.v(LOG_TAG, "inmobi splash ad load, params: " + adParams);
        IMBAPNative apiNativeAd = new IMBAPNative(
                activity,
                ADType.AD_TYPE_INTERSTITIAL,
                adParams,
                adParams.slotId,
                getSlotID(),
                new APNativeFitListener() {
                    @Override
                    public void onAdLoaded(APNativeBase baseAD) {
                        onPlatformLoaded(new PlatformAd(weight, "inmobi_native",
                                baseAD, requestTime, adParams));
                        // A late load is destroyed right away and the static reference is cleared
                        // so the ad is not kept alive; destroy failures are only logged.
                        if (timedOut) {
                            LogUtils.v(LOG_TAG, "inmobiad load success but there has a " +
                                    "already loaded ad or timeout, ignore this.");
                            pendingInmobiAd = null;
                            try {
                                baseAD.destroy();
                            } catch (Exception e) {
                                LogUtils.w(LOG_TAG, e.toString());
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(APNativeBase baseAD, String errMsg) {
                        onPlatformLoadFailed(new PlatformAd(weight,
                                        "inmobi_native", null,
                                        requestTime, adParams),
                                errMsg);
                    }

                    @Override
                    public void onAdClosed(APNativeBase baseAD) {
                        notifyClosed();
                    }

                    @Override
                    public void onAdClicked(APNativeBase baseAD) {
                        onPlatformClicked(new PlatformAd(weight, "inmobi_native",
                                null, requestTime, adParams));
                    }

                    @Override
                    public void onAdStatus(APNativeBase baseAD, int type) {
                    }

                    @Override
                    public void onAdError(APNativeBase baseAD, String msg) {
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase baseAD) {

                    }

                    @Override
                    public void onGotoDownload(APNativeBase baseAD) {

                    }

                    @Override
                    public void onAdShow(APNativeBase baseAD) {

                    }

                    @Override
                    public void onAdExposed(APNativeBase baseAD) {

                    }
                });
        // Stored in a static field shared by all instances, so a newer request replaces any
        // earlier pending one.
        pendingInmobiAd = apiNativeAd;
        apiNativeAd.setSize(adContainer.getWidth(), adContainer.getHeight());
        apiNativeAd.load();
    }

    /**
     * Loads an API-served native ad, and rejects video creatives as a "no fill." failure so only
     * static creatives are shown.
     */
    private void loadAppicplaySplash(final AdParams adParams) {
        String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long requestTime = loadStartTime;
        LogUtils.v(LOG_TAG, "api splash ad load, slotID:" + slotID + ",weight:" + weight);
        APIAPNative apiAPNativeAd = new APIAPNative
                (activity, ADType.AD_TYPE_SPLASH, adParams, slotID, getSlotID(),
                        new APNativeFitListener() {
                            @Override
                            public void onAdLoaded(APNativeBase baseAD) {
                                if (baseAD.isVideo()) {
                                    onPlatformLoadFailed(
                                            new PlatformAd(weight, "appicplay",
                                                    null, requestTime, adParams),
                                            "no fill.");
                                    return;
                                }
                                onPlatformLoaded(
                                        new PlatformAd(weight,
                                                "appicplay", baseAD, requestTime, adParams));
                            }

                            @Override
                            public void onAdFailed(APNativeBase baseAD, String errMsg) {
                                onPlatformLoadFailed(
                                        new PlatformAd(weight, "appicplay",
                                                null, requestTime, adParams), errMsg);
                            }

                            @Override
                            public void onAdClosed(APNativeBase baseAD) {
                            }

                            @Override
                            public void onAdClicked(APNativeBase baseAD) {
                                onPlatformClicked(
                                        new PlatformAd(weight, "appicplay",
                                                null, requestTime, adParams));
                            }

                            @Override
                            public void onAdStatus(APNativeBase baseAD, int type) {

                            }

                            @Override
                            public void onAdError(APNativeBase baseAD, String msg) {
                            }

                            @Override
                            public void onDeepLinkConfirmed(APNativeBase baseAD) {

                            }

                            @Override
                            public void onGotoDownload(APNativeBase baseAD) {

                            }

                            @Override
                            public void onAdShow(APNativeBase baseAD) {

                            }

                            @Override
                            public void onAdExposed(APNativeBase baseAD) {

                            }
                        });
        apiAPNativeAd.load();
    }

    /**
     * Sized to the container like the other native loaders; a close from the ad ends the splash
     * through notifyClosed.
     */
    private void loadMintegralNative(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestTime = loadStartTime;
        MTGAPNative mintegralNativeAd = new MTGAPNative(activity, ADType.AD_TYPE_NATIVE,
                adParams, adParams.slotId, getSlotID(),
                new APNativeFitListener() {
                    @Override
                    public void onAdLoaded(APNativeBase baseAD) {
                        onPlatformLoaded(
                                new PlatformAd(weight, "mintegral_native",
                                        baseAD, requestTime, adParams));
                    }

                    @Override
                    public void onAdFailed(APNativeBase baseAD, String errMsg) {
                        onPlatformLoadFailed(
                                new PlatformAd(weight, "mintegral_native",
                                        null, requestTime, adParams), errMsg);
                    }

                    @Override
                    public void onAdClosed(APNativeBase baseAD) {
                        notifyClosed();
                    }

                    @Override
                    public void onAdClicked(APNativeBase baseAD) {
                        onPlatformClicked(
                                pickPlatform());
                    }

                    @Override
                    public void onAdStatus(APNativeBase baseAD, int type) {
                    }

                    @Override
                    public void onAdError(APNativeBase baseAD, String msg) {
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase baseAD) {

                    }

                    @Override
                    public void onGotoDownload(APNativeBase baseAD) {

                    }

                    @Override
                    public void onAdShow(APNativeBase baseAD) {

                    }

                    @Override
                    public void onAdExposed(APNativeBase baseAD) {

                    }
                });
        mintegralNativeAd.setSize(adContainer.getWidth(), adContainer.getHeight());
        mintegralNativeAd.load();
    }

    @Override
    public final void loadAd2() {
    }

    @Override
    public final void resumeAd() {
    }

    // show what we've loaded.
    @Override
    public final void showAd2() {
        // Showing happens at most once and never after destruction, since load success, timeout
        // and platform completion can all lead here.
        boolean proceed = true;
        if (shown) {
            proceed = false;
        }
        if (destroyed) {
            proceed = false;
        }
        if (!proceed) {
            return;
        }
        // pickPlatform() is called several times, and each call must return the same platform for
        // the impression, the log and the layout to agree.
        LogUtils.i(LOG_TAG, "doShowStuff: " + pickPlatform().name);
        reportPlatformEvent(pickPlatform().name,
                pickPlatform().adParams.slotId, ADEvent.AD_EVENT_IMPRESSION);
        // call the listener
        listeners.splashListener.present(this, getSlotID());
        switch (pickPlatform().name) {
            case "tt":
                addTtSplashView();
                break;
            case "tick":
                addTickSplashView();
                break;
            // These two platforms rendered into adContainer during loading, so there is nothing
            // left to add.
            case "4399":
            case "gdt":
                break;
            case "inmobi_native":
            case "appicplay":
            case "mintegral_native":
            case "gdt_native":
                showNativeSplash();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onAdDismiss() {
    }

    // native ads get a skip overlay and a countdown
    private void showNativeSplash() {
        // Only reached for native keys, so the chosen ad is an APNativeBase.
        APNativeBase nativeAd = (APNativeBase) pickPlatform().ad;
        // Width is pinned to the container and height is left to wrap content, so the real height
        // is known only after the first layout.
        final View adView = nativeAd.createView(adContainer, adContainer.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.removeAllViews();
        adContainer.addView(wrapWithSkipOverlay(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)),
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs on the first layout with a positive size and then removes itself; a height within
        // HEIGHT_TOLERANCE of the container is stretched, and otherwise the gap below (container
        // 1920 minus ad 1500 = 420 px) goes to the bottom view.
        adView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = adView.getWidth();
                int height = adView.getHeight();
                if (width > 0 && height > 0) {
                    LogUtils.i(LOG_TAG, "\u5e7f\u544a\u5c3a\u5bf8:" + width + "," + height);
                    adView.removeOnLayoutChangeListener(this);
                    if (Math.abs(height - adContainer.getHeight()) < HEIGHT_TOLERANCE) {
                        LogUtils.v(LOG_TAG, "fit aspect ratio height only a little mismatch the " +
                                "container's height, stretch it to containers height.");
                        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                        layoutParams.height = adContainer.getHeight();
                        adView.setLayoutParams(layoutParams);
                        return;
                    }
                    addBottomView(adContainer.getHeight() - height);
                }
            }
        });
        // The countdown starts before nativeAd.show(), and it relies on skipTextView, which
        // wrapWithSkipOverlay created just above.
        startSkipCountdown();
        nativeAd.show();
    }

    /**
     * Measures the SDK view, scales it to the container width, snaps a near-match to the full
     * height and hands any remaining height to the bottom view.
     */
    private void addTtSplashView() {
        final View splash = ((AdSplash) (pickPlatform().ad)).getView();
        // Measuring with UNSPECIFIED gives the view its natural size for fitToWidth to scale from.
        splash.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams layoutParams = ViewFitUtils.fitToWidth(splash, adContainer.getWidth());
        if (Math.abs(layoutParams.height - adContainer.getHeight()) < HEIGHT_TOLERANCE) {
            LogUtils.v(LOG_TAG, "fit aspect ratio height only a little mismatch the " +
                    "container's height, stretch it to containers height.");
            layoutParams.height = adContainer.getHeight();
        }
        adContainer.removeAllViews();
        adContainer.addView(splash, layoutParams.width, layoutParams.height);
        // The leftover height for the bottom view: container 1920 and fitted 1600 give 320 px; a
        // stretched ad leaves 0, and a taller one gives a negative value, both of which
        // addBottomView skips.
        int margin = adContainer.getHeight() - layoutParams.height;
        addBottomView(margin);
    }

    /**
     * Same layout steps as addTtSplashView, applied to this platform's AdSplash view.
     */
    private void addTickSplashView() {
        final View splash = ((AdSplash) (pickPlatform().ad)).getView();
        splash.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams layoutParams = ViewFitUtils.fitToWidth(splash, adContainer.getWidth());
        if (Math.abs(layoutParams.height - adContainer.getHeight()) < HEIGHT_TOLERANCE) {
            LogUtils.v(LOG_TAG, "fit aspect ratio height only a little mismatch the " +
                    "container's height, stretch it to containers height.");
            layoutParams.height = adContainer.getHeight();
        }
        adContainer.removeAllViews();
        adContainer.addView(splash, layoutParams.width, layoutParams.height);
        int margin = adContainer.getHeight() - layoutParams.height;
        addBottomView(margin);
    }

    /**
     * Enables pause/resume handling, picks the show time (explicit showTime first, else the
     * config) and starts a timer that closes the splash when it runs out.
     */
    private void startSkipCountdown() {
        timerEnabled = true;
        if (showTime > 0) {
            remainingSeconds = showTime;
        } else {
            AdConfig.load(activity);
            remainingSeconds = AdConfig.getSplashShowTime();
        }
        // Shows the full count at once, before the first tick arrives.
        skipTextView.setText(String.valueOf(remainingSeconds));
        countDownTimer = new CountDownTimer2(remainingSeconds * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining milliseconds to whole seconds: 2600 ms displays as 3.
                skipTextView.setText(String.valueOf(Math.round((double) millisUntilFinished / 1000)));
                remainingSeconds--;
            }

            @Override
            public void onFinish() {
                LogUtils.v(LOG_TAG, "splash expired, callback close.");
                // Cleared on finish so later pause and resume calls do not cancel a timer that has
                // already ended.
                countDownTimer = null;
                listeners.notifyClose(APSplash.this, getSlotID());
                if (pickPlatform().name == "appicplay") {
                    APIAPNative.reportClose();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Stacks the ad at index 0 and the skip pill at index 1 in a FrameLayout, so the pill is drawn
     * on top of the ad.
     */
    private View wrapWithSkipOverlay(final View splash, ViewGroup.LayoutParams layoutParams) {
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.addView(splash, 0, layoutParams);
        // Eight values give x/y radii of 50 px for each of the four corners, which makes the pill
        // shape.
        float[] outerR = new float[]{50, 50, 50, 50, 50, 50, 50, 50};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(Color.BLACK);
        // Alpha 127 of 255 gives a roughly half-transparent black background.
        drawable.setAlpha(127);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        LinearLayout skipLayout = new LinearLayout(activity);
        skipLayout.setOrientation(LinearLayout.HORIZONTAL);
        skipLayout.setGravity(Gravity.CENTER);
        int padding = 15;
        skipLayout.setPadding(padding, padding, padding, padding);
        // Stored in the field so startSkipCountdown and onResume2 can update the countdown text.
        skipTextView = new TextView(activity);
        skipTextView.setTextColor(Color.WHITE);
        skipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        TextView spacing = new TextView(activity);
        spacing.setText("|");
        spacing.setPadding(10, 0, 10, 0);
        spacing.setTextColor(Color.WHITE);
        spacing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        TextView skipBtn = new TextView(activity);
        skipBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        skipBtn.setText("跳过");
        skipBtn.setTextColor(Color.WHITE);
        skipLayout.addView(skipTextView);
        skipLayout.addView(spacing);
        skipLayout.addView(skipBtn);
        //noinspection deprecation
        skipLayout.setBackgroundDrawable(drawable);
        // Tapping anywhere on the pill closes the splash and cancels the timer, so onFinish cannot
        // deliver a second close.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickPlatform().name == "appicplay") {
                    APIAPNative.reportClose();
                }
                listeners.notifyClose(APSplash.this, getSlotID());
                try {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } catch (Exception ignored) {
                }
            }
        });
        FrameLayout.LayoutParams skipParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT
        );
        // Anchored top-right, with a 30 px gap from the top and right edges.
        skipParam.setMargins(0, 30, 30, 0);
        frameLayout.addView(skipLayout, 1, skipParam);
        return frameLayout;
    }

    /**
     * Fills the space left under a shorter ad with the caller's layout; zero or negative heights
     * and a missing resource are skipped.
     */
    private void addBottomView(int bottomViewHeight) {
        LogUtils.v(LOG_TAG, "add bottom view...");
        if (bottomViewHeight <= 0) {
            LogUtils.v(LOG_TAG, "bottom view height less than zero, no need to add bottom view.");
            return;
        }
        if (bottomLayoutResId == 0) {
            LogUtils.v(LOG_TAG, "no bottom layout res set, add bottom view finished.");
            return;
        }
        try {
            View bottomView = activity.getLayoutInflater().inflate(bottomLayoutResId, null);
            // With height 0 and weight 1 the LinearLayout hands this view all of its leftover
            // space, so the exact margin value is not used for sizing.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1;
            adContainer.addView(bottomView, lp);
            LogUtils.v(LOG_TAG, "add bottom view success.");
        } catch (Exception e) {
            LogUtils.v(LOG_TAG, "inflate bottom view failed, invalid resID");
        }
    }

    @Override
    public final void onLoadTimeout() {
        showIfNotShown();
    }

    @Override
    public final void onPlatformsDone() {
        showIfNotShown();
    }

    /**
     * The shown check avoids calling show() again when a loader already showed its ad, and showAd2
     * repeats this guard as well.
     */
    private void showIfNotShown() {
        if (shown) {
            return;
        }
        show();
    }


    /**
     * Holds the most recent pending native request from loadInmobiSplash; being static, it is
     * shared by every instance.
     */
    static Object pendingInmobiAd;

    @Override
    public final void release() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy ads
        for (PlatformAd platformAd : loadedPlatforms) {
            if (platformAd.ad instanceof APNativeBase) {
                ((APNativeBase) platformAd.ad).destroy();
            }
        }
        handler = null;
    }

    @Override
    public final void clearAd() {
    }
}
