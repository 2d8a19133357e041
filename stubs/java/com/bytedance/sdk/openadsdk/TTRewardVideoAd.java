// Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it,
// its ad service is not rebuilt): a reward video: a plain view over the activity; a tap reports a
// click, closing it reports the video watched, the reward and the close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import adstandin.AdStandIn;

public class TTRewardVideoAd {
    private final Context context;
    private final String label;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        AdStandIn.showFullScreen(activity, AdStandIn.adView(context, label, TTAdNative.COLOR, () -> listener.onAdVideoBarClick()), () -> {
            listener.onVideoComplete();
            // Fixed reward of 1 with no name, whatever the placement sets.
            listener.onRewardVerify(true, 1, null);
            listener.onAdClose();
        });
        listener.onAdShow();
    }
}
