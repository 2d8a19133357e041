/*
 * Adapts interstitial loads for the caller. The loaded ad gets this adapter as its close listener
 * before being wrapped in an InterstitialAD. After that, its show, both kinds of click and its
 * close are forwarded.
 */
package com.ap.x.t.hook;

import com.ap.x.t.ADManager;
import com.ap.x.t.openadsdk.AdCore;
import com.ap.x.t.openadsdk.AdInteraction;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.wrapper.InterstitialAD;

/**
 * Hands the loaded interstitial to the caller's listener and forwards its show, clicks and
 * dismissal.
 */
public class InterstitialListenerAdapter implements AdLoader.InterstitialAdListener, AdInteraction.CloseListener {
    private final ADManager.InterstitialListener listener;

    public InterstitialListenerAdapter(ADManager.InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String message) {
        listener.onError(message);
    }

    @Override
    public void onAdLoaded(AdCore ad) {
        ad.setInteractionListener(this);
        listener.onLoaded(new InterstitialAD(ad));
    }

    @Override
    public void onAdClicked() {
        listener.onClicked();
    }

    @Override
    public void onAdCreativeClick() {
        listener.onClicked();
    }

    @Override
    public void onAdShow() {
        listener.onShowed();
    }

    /**
     * Every close reason, whether "dismiss", "skip" or "time_over", becomes onDismiss, because the
     * caller's listener has no way to tell them apart.
     */
    @Override
    public void onAdClose(String reason) {
        listener.onDismiss();
    }
}
