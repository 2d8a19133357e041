/*
 * Adapts reward video loads for the caller. The loaded core gets this binder stub as its listener
 * before being wrapped in a RewardVideoAD, so the player's numbered events arrive through the
 * stub. Show, bar click, close, skip and completion are forwarded.
 */
package com.ap.x.t.hook;

import com.ap.x.t.ADManager;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.IRewardAdInteractionListener;
import com.ap.x.t.openadsdk.RewardVideoCore;
import com.ap.x.t.wrapper.RewardVideoAD;

/**
 * Hands the loaded reward video to the caller's listener; the player reports to it through the
 * listener service as an IRewardAdInteractionListener.
 */
public class RewardVideoListenerAdapter extends IRewardAdInteractionListener.Stub implements AdLoader.RewardVideoListener {
    private final ADManager.RewardVideoListener listener;

    public RewardVideoListenerAdapter(ADManager.RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String message) {
        listener.onError(message);
    }

    @Override
    public void onAdLoaded(RewardVideoCore ad) {
        // Set before the caller can show the video, so the player finds this stub under the ad's
        // id.
        ad.setInteractionListener(this);
        listener.onLoaded(new RewardVideoAD(ad));
    }

    @Override
    public void onAdShow() {
        listener.onShowed();
    }

    @Override
    public void onAdVideoBarClick() {
        listener.onClicked();
    }

    @Override
    public void onAdClose() {
        listener.onClosed();
    }

    @Override
    public void onSkippedVideo() {
        listener.onSkipped();
    }

    @Override
    public void onVideoComplete() {
        listener.onCompleted();
    }

    /**
     * A video error, reward verification and reward arrival are accepted here but not passed to
     * the caller.
     */
    @Override
    public void onVideoError() {
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
    }

    @Override
    public void onRewardArrived() {
    }
}
