/*
 * Loads one API ad for native display, waits for the image and video materials chosen by a load
 * style, and reports readiness once through the base class's notify methods. loadNative2 starts an
 * APIADLoader whose listener renders materials in onAdReady and sets shared ready flags as each
 * one arrives. Success fires when the style's materials are all in, and failure fires on the first
 * material error, each at most once. The other overrides read texts and URLs from the loaded ad,
 * build the exposure view, and forward show, click and video tracking to it. Every accessor casts
 * the base class's ad to APIAD, so it needs a loaded ad.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIADLoader;
import com.ap.android.trunk.sdk.ad.api.APIADVideoController;
import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.ad.helper.MaterialLoader;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * the nativie implementation.
 */
public class APIAPNative extends APNativeBase {
    /**
     * the material load style
     */
    public enum MaterialLoadStyle {
        ICON, //only load icon
        L_IMAGE, //only load large image
        BOTH, //load icon/largeimage both
        /**
         * Renders icon, large image and video; success waits for all three.
         */
        VIDEO; //load icon/largeimage/video
    }

    //for api ad integration
    private APIADVideoController videoController;
    /**
     * Default style: success waits only for the large image unless setLoadStyle or a video ad
     * changes it.
     */
    private MaterialLoadStyle loadStyle = MaterialLoadStyle.L_IMAGE;

    /**
     * One-shot guards: adRendered and renderFailed make success and failure each fire at most
     * once; the shown code never resets them.
     */
    private boolean adRendered = false;
    private boolean renderFailed = false;
    /**
     * Set true as each material arrives and false when it fails; the listener callbacks read them
     * to decide when everything is in.
     */
    private boolean largeImageReady = false;
    private boolean iconReady = false;
    private boolean videoReady = false;

    public APIAPNative(Activity activity, APBaseAD.ADType adType, APBaseAD.AdParams adParams, String adKey, String slotId, APNativeFitListener listener) {
        super(activity, adType, adParams, adKey, slotId, listener);
    }

    /**
     * set load style.
     * @param loadStyle
     */
    public final void setLoadStyle(MaterialLoadStyle loadStyle) {
        // The requested style is kept unless the base class already holds a valid video ad, which
        // forces VIDEO so the video material is rendered and awaited.
        this.loadStyle = loadStyle;
        if (super.getAd() != null && ((APIAD) super.getAd()).isValid() && ((APIAD) super.getAd()).isVideo()) {
            this.loadStyle = MaterialLoadStyle.VIDEO;
        }
    }

    /**
     * only for apiad integration
     */
    @Override
    public final void loadNative2() {
        APIADLoader loader = new APIADLoader(activity, config.slotId);
        loader.listener = new APIAD.APIADListener() {
            @Override
            public void onAdReady(APIAD ad) {
                // Video ads always end up in VIDEO whatever the caller chose, so success then
                // waits for icon, large image and video.
                if (ad.isVideo()) {
                    setLoadStyle(MaterialLoadStyle.VIDEO);
                }
                // Only the materials the style needs are requested; each completion or failure
                // comes back through the callbacks below.
                switch (loadStyle) {
                    case ICON:
                        ad.renderIconImage(activity);
                        break;
                    case L_IMAGE:
                        ad.renderLargeImage(activity);
                        break;
                    case BOTH:
                        ad.renderLargeImage(activity);
                        ad.renderIconImage(activity);
                        break;
                    case VIDEO: {
                        ad.renderLargeImage(activity);
                        ad.renderIconImage(activity);
                        ad.renderVideoMaterial(activity);
                        break;
                    }
                }
            }

            @Override
            public void onAdError() {
                // Having no ad at all is reported directly as a fill failure, outside the
                // renderFailed guard.
                notifyLoadFailed("no fill.");
            }

            @Override
            public void onLargeImageLoaded(APIAD ad) {
                largeImageReady = true;
                // Example for BOTH: if the large image arrives first, iconReady is false and the
                // fall-through video check also fails; when the icon later arrives, its handler
                // sees largeImageReady and signals success.
                switch (loadStyle) {
                    case ICON:
                        break;
                    case L_IMAGE:
                        tryNotifySuccess(ad);
                        break;
                    case BOTH:
                        if (iconReady) {
                            tryNotifySuccess(ad);
                        }
                        // falls through to the video check
                    case VIDEO:
                        if (videoReady && iconReady) {
                            tryNotifySuccess(ad);
                        }
                        break;
                }
            }

            @Override
            public void onIconImageLoaded(APIAD ad) {
                iconReady = true;
                // Mirrors onLargeImageLoaded with the icon as the new arrival; L_IMAGE has no case
                // here, so an icon never completes that style.
                switch (loadStyle) {
                    case ICON:
                        tryNotifySuccess(ad);
                        break;
                    case BOTH:
                        if (largeImageReady) {
                            tryNotifySuccess(ad);
                        }
                        // falls through to the video check
                    case VIDEO:
                        if (videoReady && largeImageReady) {
                            tryNotifySuccess(ad);
                        }
                        break;
                }
            }

            @Override
            public void onLargeImageFailed() {
                // Any material failure, whatever the style, is reported once as render failed
                // through tryNotifyFailed.
                largeImageReady = false;
                tryNotifyFailed();
            }

            @Override
            public void onIconImageFailed() {
                iconReady = false;
                tryNotifyFailed();
            }

            @Override
            public void onVideoCached(APIAD ad) {
                // Only VIDEO waits for the cached video; other styles ignore this event.
                videoReady = true;
                switch (loadStyle) {
                    case VIDEO:
                        if (iconReady && largeImageReady) {
                            tryNotifySuccess(ad);
                        }
                        break;
                }
            }

            @Override
            public void onVideoFailed() {
                videoReady = false;
                tryNotifyFailed();
            }

            @Override
            public void onAdClicked() {
                notifyClick();
            }

            @Override
            public void onAdClosed() {
                // Listeners hear the close before the static close report is sent.
                notifyClose();
                APIAPNative.reportClose();
            }

            @Override
            public void onJumpConfirmed() {
                // Jump confirmation and download start are passed on to the base class's own
                // notifications.
                notifyDeepLinkConfirmed();
            }

            @Override
            public void onDownloadStarted() {
                notifyGotoDownload();
            }

            // Cancelled downloads and jumps produce no callback.
            @Override
            public void onDownloadCancelled() {
            }

            @Override
            public void onJumpCancelled() {
            }

            // adRendered keeps success to a single notification even if completions or the
            // fall-through check reach here again.
            private void tryNotifySuccess(APIAD ad) {
                if (!adRendered) {
                    adRendered = true;
                    notifyLoadSuccess(ad);
                }
            }

            // renderFailed is independent of adRendered, so a material failing after success still
            // sends one failure.
            private void tryNotifyFailed() {
                if (!renderFailed) {
                    renderFailed = true;
                    notifyLoadFailed("render failed.");
                }
            }
        };
        // Results arrive asynchronously through the listener set above.
        loader.load();
    }

    /**
     * Static so the anonymous listener's onAdClosed can call it; it only delegates to APIAD.
     */
    public static void reportClose() {
        APIAD.reportClose();
    }

    @Override
    protected final APNativeVideoController createVideoController() {
        // Created on the first call and reused afterwards, bound to the ad current at that moment.
        if (videoController == null) {
            videoController = new APIADVideoController(this, (APIAD) super.getAd(), slotId, activity, listener);
        }
        return videoController;
    }

    @Override
    protected final boolean checkVideo() {
        return ((APIAD) super.getAd()).isVideo();
    }

    public final APIAD getApiAd() {
        return (APIAD) super.getAd();
    }

    @Override
    protected final String fetchIconUrl() {
        // The text and URL getters all read the first entry of ads, so they need a loaded ad with
        // at least one entry; the button text comes from the ad itself.
        return ((APIAD) super.getAd()).ads.get(0).getIconUrl();
    }

    @Override
    protected final String fetchImageUrl() {
        return ((APIAD) super.getAd()).ads.get(0).getScreenshotUrl();
    }

    @Override
    protected final String fetchDesc() {
        return ((APIAD) super.getAd()).ads.get(0).getDescription();
    }

    @Override
    protected final String fetchTitle() {
        return ((APIAD) super.getAd()).ads.get(0).getTitle();
    }

    @Override
    protected final String fetchActionText() {
        return ((APIAD) super.getAd()).getButtonText();
    }

    @Override
    protected final View createExposureView(final ViewGroup rootView, int width, int height) {
        View view;
        // Video ads get the controller's player view and other ads an image view; the chosen view
        // is then bound for clicks together with rootView.
        if (isVideo()) {
            view = ((APIADVideoController) getVideoController()).buildView(width, height);
        } else {
            view = loadImageView(rootView, width, height);
        }

        ((APIAD) super.getAd()).bindClickView(rootView, view);

        return view;
    }

    private void applyAdTypeFlag() {
        // Sets checked false for video-type and true for native-type placements; any other type
        // leaves it unchanged.
        if (adType == APBaseAD.ADType.AD_TYPE_VIDEO) {
            ((APIAD) super.getAd()).checked = false;
        } else if (adType == APBaseAD.ADType.AD_TYPE_NATIVE) {
            ((APIAD) super.getAd()).checked = true;
        }
    }

    /**
     * Makes the whole root view the click target.
     */
    @Override
    protected final void bindView(ViewGroup rootView) {
        ((APIAD) super.getAd()).bindClickView(rootView, rootView);
    }

    private void reportVideoComplete() {
        ((APIAD) super.getAd()).reportVideoComplete();
    }

    @Override
    public final void destroy() {
        // Base teardown runs first, and then the ad's bitmaps are handled and released from its
        // list.
        super.destroy();

        APIAD ad = (APIAD) super.getAd();
        for (Bitmap bmp : ad.bitmaps) {
            if (bmp != null) {
                try {
                    bmp.isRecycled();
                } catch (Exception e) {
                }
            }
        }
        // Clearing drops the list's references to the bitmaps.
        ad.bitmaps.clear();
    }

    @Override
    protected final void prepareShow() {
        // Applies the type flag and sends the SHOW tracking event with size parameters only while
        // the base class's shown flag is false.
        if (!shown) {
            applyAdTypeFlag();
            APIAD ad = (APIAD) super.getAd();
            LogUtils.i("APIAD", "api ad show...");
            ad.trackEvent(APIAD.API_TRACK_EVENT.SHOW, ad.getSizeParams());
        }
    }

    private List<Bitmap> getBitmaps() {
        // Returns null rather than an empty list when no ad is loaded.
        if (super.getAd() == null) {
            return null;
        }
        return ((APIAD) super.getAd()).bitmaps;
    }

    /**
     * Each video tracker sends its event with the ad's size parameters and needs a loaded ad.
     */
    public final void trackVideoSkip() {
        APIAD ad = (APIAD) super.getAd();
        ad.trackEvent(APIAD.API_TRACK_EVENT.VIDEO_SKIP, ad.getSizeParams());
    }

    public final void trackVideoPause() {
        APIAD ad = (APIAD) super.getAd();
        ad.trackEvent(APIAD.API_TRACK_EVENT.VIDEO_PAUSE, ad.getSizeParams());
    }

    public final void trackVideoResume() {
        APIAD ad = (APIAD) super.getAd();
        ad.trackEvent(APIAD.API_TRACK_EVENT.VIDEO_RESUME, ad.getSizeParams());
    }

    @Override
    protected final String getPlatformName() {
        // Fixed platform label returned for every ad.
        return "appicplay";
    }
}
