/*
 * Plays an API ad's video and then replaces it with an end card, all inside one FrameLayout that
 * buildView returns. viewState drives both rendering and playback control. The first buildView
 * call moves the state from NONE to VIDEO. The internal fit listener switches it to ENDCARD when
 * the video card reports onAdShow, unless play was last called with repeat on. The end card
 * depends on the ad: a URL card first, then an HTML card, then a default or rich card chosen by
 * the slot's landing-page style in AdConfig. play, pause, mute and unmute act only in the VIDEO
 * state, so buildView must be called before them.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.api.endcard.DefaultEndCard;
import com.ap.android.trunk.sdk.ad.api.endcard.RichEndCard;
import com.ap.android.trunk.sdk.ad.api.endcard.VideoEndCard;
import com.ap.android.trunk.sdk.ad.api.endcard.WebEndCard;
import com.ap.android.trunk.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.File;

public final class APIADVideoController implements APNativeVideoController {

    private static final String TAG = "APIADVideoController";
    private Activity activity;
    private APIAD ad;
    private APIAPNative nativeAd;
    private String slotId;
    private FrameLayout container;
    public EndCardListener listener;

    private DefaultEndCard simpleEndCardView;
    private WebEndCard endCardView;
    private RichEndCard templateEndCardView;
    public VideoEndCard videoView;

    /**
     * Starts at NONE. buildView sets VIDEO, while onAdShow and showEndCard set ENDCARD, and
     * nothing in this class moves it back from ENDCARD to VIDEO.
     */
    public ViewState viewState = ViewState.VIEW_STATE_NONE;
    /**
     * Holds the last value passed to play. It is recorded even when play refuses to run, and
     * onAdShow reads it to decide whether to leave the video.
     */
    private boolean repeated;

    private APNativeFitListener fitListener;
    /**
     * Size from the last buildView call, reused by refresh; both stay 0 until buildView has run.
     */
    private int width;
    private int height;

    public APIADVideoController(APIAPNative apiapNative, APIAD ad, String slotId, Activity activity, APNativeFitListener listener) {
        this.ad = ad;
        this.activity = activity;
        this.slotId = slotId;
        this.nativeAd = apiapNative;
        container = new FrameLayout(activity);

        // Forwards events from the video card to the listener passed to this constructor, not to
        // the EndCardListener field. Loaded, click, deep-link, download, failed and closed events
        // are dropped here.
        this.fitListener = new APNativeFitListener() {
            @Override
            public final void onAdLoaded(APNativeBase ad) {

            }

            @Override
            public final void onAdStatus(APNativeBase ad, int status) {
                if (listener != null) {
                    listener.onAdStatus(ad, status);
                }
            }

            @Override
            public final void onAdError(APNativeBase ad, String msg) {
                if (listener != null) {
                    listener.onAdError(ad, msg);
                }
            }

            @Override
            public final void onAdShow(APNativeBase ad) {
                if (listener != null) {
                    listener.onAdShow(ad);
                }
                // The cast assumes the event source is an APIAPNative. Any exception from the cast
                // or the report is only logged, so the switch to the end card still happens.
                try {
                    ((APIAPNative) ad).getApiAd().reportVideoComplete();
                } catch (Exception e) {
                    LogUtils.w(TAG, e.toString());
                }
                // With repeat on, the video stays on screen and no end card is built.
                if (!repeated) {
                    viewState = ViewState.VIEW_STATE_ENDCARD;
                    refresh();
                }
            }

            @Override
            public final void onAdClicked(APNativeBase ad) {

            }

            @Override
            public final void onDeepLinkConfirmed(APNativeBase ad) {

            }

            @Override
            public final void onAdExposed(APNativeBase ad) {
                if (listener != null) {
                    listener.onAdExposed(ad);
                }
            }

            @Override
            public final void onGotoDownload(APNativeBase ad) {

            }

            @Override
            public final void onAdFailed(APNativeBase ad, String msg) {

            }

            @Override
            public final void onAdClosed(APNativeBase ad) {

            }
        };
    }

    private void setListener(EndCardListener listener) {
        this.listener = listener;
    }

    public enum ViewState {
        VIEW_STATE_NONE,
        VIEW_STATE_VIDEO,
        VIEW_STATE_ENDCARD
    }

    // 刷新当前的View, 动态切换
    public final void refresh() {
        // Rebuilds into the same container with the last width and height. If it is called before
        // any buildView, the layout is built at 0 by 0.
        buildView(width, height);
    }

    private void showEndCard() {
        viewState = ViewState.VIEW_STATE_ENDCARD;
        refresh();
    }

    // render the view based on the ad's variables including the material
    public final View buildView(int width, int height) {
        // Always returns the same container, cleared and refilled on each call, so a caller can
        // attach it once and later refreshes swap its content. Each card object is created once
        // and then reused.
        this.width = width;
        this.height = height;
        View view = null;
        switch (viewState) {
            // NONE has no break and falls into VIDEO, so the first build both creates the video
            // card and moves the state to VIDEO.
            case VIEW_STATE_NONE: {
            }
            case VIEW_STATE_VIDEO: {
                viewState = ViewState.VIEW_STATE_VIDEO;
                if (videoView == null) {
                    // is going to show video for the first time
                    videoView = new VideoEndCard(activity, nativeAd, ad, fitListener);
                }
                view = videoView.getView(width, height);
            }
            break;
            case VIEW_STATE_ENDCARD: {
                // played, begin to build with endCard view.
                if (ad.hasEndCard()) {
                    if (endCardView == null) {
                        // Both web branches share endCardView, so whichever branch runs first
                        // decides the mode (TYPE_URL or TYPE_HTML) for the controller's lifetime.
                        endCardView = new WebEndCard(activity, ad, WebEndCard.TYPE_URL, new EndCardListener() {
                            @Override
                            public final void onComplete() {
                                // Completion goes to the public listener field, which must be set
                                // before a web end card completes.
                                APIADVideoController.this.listener.onComplete();
                            }
                        });
                    }
                    view = endCardView.getView(container);
                } else if (ad.hasEndCardHtml()) {
                    if (endCardView == null) {
                        endCardView = new WebEndCard(activity, ad, WebEndCard.TYPE_HTML, new EndCardListener() {
                            @Override
                            public final void onComplete() {
                                APIADVideoController.this.listener.onComplete();
                            }
                        });
                    }
                    view = endCardView.getView(container);
                } else {
                    AdConfig.load(activity);
                    int endCardStyle = AdConfig.getNativeVideoLandingpageStyle(slotId);
                    // A style of 0 picks DefaultEndCard; any other value picks RichEndCard. The
                    // style is read again on every end-card build.
                    if (endCardStyle == 0) {
                        if (simpleEndCardView == null) {
                            simpleEndCardView = new DefaultEndCard(activity, ad);
                        }
                        view = simpleEndCardView.getView(container);
                    } else {
                        if (templateEndCardView == null) {
                            templateEndCardView = new RichEndCard(activity, ad);
                        }
                        view = templateEndCardView.getView(container);
                    }
                }
            }
            break;
        }

        // Old content is removed even when no view was built, which leaves the container empty.
        container.removeAllViews();
        if (view != null) {
            // The given width and height become the child's layout width and height.
            container.addView(view, width, height);
        }
        return container;
    }

    @Override
    public final void play(boolean repeat) {
        // The value is stored before the state check, so a refused call still changes what
        // onAdShow does.
        repeated = repeat;
        switch (viewState) {
            case VIEW_STATE_NONE: {
                Log.e(TAG, "you should add video view to a container view first.");
                return;
            }
            case VIEW_STATE_VIDEO: {
                // Playback drives the card's NativeVideoTextureView fields directly. If a player
                // already has the same file, it is resumed, or left playing with updated looping.
                // A different file releases the player and creates a new one. With no player, one
                // is created.
                VideoEndCard videoEndCard = videoView;
                videoEndCard.repeated = repeat;
                NativeVideoTextureView textureView = videoEndCard.videoView;
                // videoPath is a local file path. It is turned into a file URI so it can be
                // compared with the uri the texture view last played.
                Uri uri = Uri.fromFile(new File(ad.videoPath));
                boolean looping = videoEndCard.repeated;
                LogUtils.i("NativeVideoTextureView", "play: uri: " + uri + ", isRepeated: " + looping);
                // Both flags are cleared before any branch, so after a completed or paused run the
                // view no longer reports that state.
                textureView.completed = false;
                textureView.paused = false;
                if (textureView.mediaPlayer != null) {
                    LogUtils.i("NativeVideoTextureView", "already has a mediaplayer here, no need to recreate");
                    if (textureView.uri.equals(uri)) {
                        LogUtils.i("NativeVideoTextureView", "invoking play method with the same uri...");
                        textureView.setMutePlay(textureView.muted);
                        if (textureView.mediaPlayer.isPlaying()) {
                            textureView.mediaPlayer.setLooping(looping);
                            LogUtils.i("NativeVideoTextureView",
                                    "mediaPlayer is already playing, just ignore this play method invoke");
                        } else {
                            textureView.mediaPlayer.setLooping(looping);
                            textureView.resume();
                        }
                    } else {
                        // A different file forces the old player to be destroyed; the uri is set
                        // first so createPlayer uses the new one.
                        textureView.uri = uri;
                        LogUtils.i("NativeVideoTextureView",
                                "previous playing uri is not the same as the currently invoked one. destroy and recreate.");
                        textureView.release();
                        textureView.createPlayer(looping);
                    }
                } else {
                    textureView.uri = uri;
                    LogUtils.i("NativeVideoTextureView", "mediaplayer is null, create and play");
                    textureView.createPlayer(looping);
                }
                // The uri and looping flag are written again after every branch. The progress
                // timer is started on every play call, even when an already playing player was
                // left alone.
                textureView.uri = uri;
                textureView.repeated = looping;
                textureView.startProgressTimer();
            }
            break;
            case VIEW_STATE_ENDCARD: {
                Log.e(TAG, "illegal state, you can not play video while you're now in the endcard view.");
            }
            break;
        }
    }

    @Override
    public final void pause() {
        // As in play, only the VIDEO state reaches the texture view; NONE returns early and
        // ENDCARD only logs.
        switch (viewState) {
            case VIEW_STATE_NONE: {
                Log.e(TAG, "you should add video view to a container view first.");
                return;
            }
            case VIEW_STATE_VIDEO: {
                videoView.videoView.pause();
            }
            break;
            case VIEW_STATE_ENDCARD: {
                Log.e(TAG, "illegal state, you can not play video while you're now in the endcard view.");
            }
            break;
        }
    }

    @Override
    public final void mute() {
        // Follows the same state rules as pause.
        switch (viewState) {
            case VIEW_STATE_NONE: {
                Log.e(TAG, "you should add video view to a container view first.");
                return;
            }
            case VIEW_STATE_VIDEO: {
                videoView.videoView.mute();
            }
            break;
            case VIEW_STATE_ENDCARD: {
                Log.e(TAG, "illegal state, you can not play video while you're now in the endcard view.");
            }
            break;
        }
    }

    @Override
    public final void unmute() {
        // Follows the same state rules as pause.
        switch (viewState) {
            case VIEW_STATE_NONE: {
                Log.e(TAG, "you should add video view to a container view first.");
                return;
            }
            case VIEW_STATE_VIDEO: {
                videoView.videoView.unmute();
            }
            break;
            case VIEW_STATE_ENDCARD: {
                Log.e(TAG, "illegal state, you can not play video while you're now in the endcard view.");
            }
            break;
        }
    }

    /**
     * Skips the rest of the video: stops it without a pause report, reports the skip and shows
     * the end card.
     */
    public final void skip() {
        // The skip flag is set before pause runs, so pause already sees it. videoView is
        // dereferenced first, so buildView must have created the video card.
        videoView.videoView.setSkipStatus(true);
        pause();
        nativeAd.trackVideoSkip();
        // Forces the end card whatever the repeat flag, unlike the onAdShow path.
        showEndCard();
    }

    /**
     * Called when a web end card completes; the controller forwards it to its public listener
     * field.
     */
    public interface EndCardListener {

        void onComplete();
    }

}
