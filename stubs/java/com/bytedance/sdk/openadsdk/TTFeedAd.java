// Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it,
// its ad service is not rebuilt): a feed ad: a native ad with a video, which plays in the plain
// view of getAdView.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adstandin.AdStandIn;

public class TTFeedAd extends TTNativeAd {
    /** The image mode of a video ad. */
    private static final int VIDEO = 5;
    private View adView;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    TTFeedAd(Context context, String label) {
        super(context, label);
    }

    public View getAdView() {
        if (adView == null) {
            adView = AdStandIn.adView(context, label, TTAdNative.COLOR, null);
        }
        return adView;
    }

    public int getImageMode() {
        return VIDEO;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    /**
     * The listener is dropped, so no video callbacks ever come, unlike Pangle, which reports
     * loading and playback to it.
     */
    public void setVideoAdListener(VideoAdListener listener) {
    }
}
