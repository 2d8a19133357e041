/*
 * Adapts full-screen video loads for the caller. The loaded core gets this binder stub as its
 * listener before being wrapped in a FullScreenVideoAD, so the player's numbered events arrive
 * through the stub's onTransact. Each event maps one-to-one onto a caller method.
 */
package com.ap.x.t.hook;

import com.ap.x.t.ADManager;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.IFullScreenVideoAdInteractionListener;
import com.ap.x.t.openadsdk.RewardVideoCore;
import com.ap.x.t.wrapper.FullScreenVideoAD;

/**
 * Hands the loaded full-screen video to the caller's listener; the player reports to it through
 * the listener service as an IFullScreenVideoAdInteractionListener.
 */
public class FullScreenVideoListenerAdapter extends IFullScreenVideoAdInteractionListener.Stub
        implements AdLoader.FullScreenVideoListener {
    private final ADManager.FullScreenVideoListener listener;

    public FullScreenVideoListenerAdapter(ADManager.FullScreenVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String message) {
        listener.onError(message);
    }

    @Override
    public void onAdLoaded(RewardVideoCore ad) {
        // The core hands this stub on through the listener service, so it must be set before the
        // caller can show the video.
        ad.setInteractionListener(this);
        listener.onLoaded(new FullScreenVideoAD(ad));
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

    /**
     * A skip is reported by the player before its close, so the caller gets onSkipped and then
     * onClosed.
     */
    @Override
    public void onSkippedVideo() {
        listener.onSkipped();
    }

    @Override
    public void onVideoComplete() {
        listener.onCompleted();
    }
}
