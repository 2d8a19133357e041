// Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it,
// its ad service is not rebuilt): a full-screen video: a plain view over the activity; a tap
// reports a click, closing it reports the video watched and the close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import adstandin.AdStandIn;

public class TTFullScreenVideoAd {
    private final Context context;
    private final String label;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        // Closing always reports the video watched, and onSkippedVideo is never called.
        AdStandIn.showFullScreen(activity, AdStandIn.adView(context, label, TTAdNative.COLOR, () -> listener.onAdVideoBarClick()), () -> {
            listener.onVideoComplete();
            listener.onAdClose();
        });
        listener.onAdShow();
    }
}
