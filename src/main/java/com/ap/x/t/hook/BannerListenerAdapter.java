/*
 * Adapts banner loads for the caller. A load error passes straight on; a loaded ad gets this
 * adapter as its interaction listener and is then wrapped in a BannerAD for the caller's onLoaded.
 * Both kinds of click become the caller's onClicked, while show and close go nowhere.
 */
package com.ap.x.t.hook;

import com.ap.x.t.ADManager;
import com.ap.x.t.openadsdk.AdCore;
import com.ap.x.t.openadsdk.AdInteraction;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.wrapper.BannerAD;

/**
 * Hands the loaded banner to the caller's listener and forwards its clicks.
 */
public class BannerListenerAdapter implements AdLoader.Listener<AdCore>, AdInteraction.CloseListener {
    private final ADManager.BannerListener listener;

    public BannerListenerAdapter(ADManager.BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String message) {
        listener.onError(message);
    }

    @Override
    public void onAdLoaded(AdCore ad) {
        // Registered before the caller sees the ad, so no click can be reported before this
        // adapter is listening.
        ad.setInteractionListener(this);
        listener.onLoaded(new BannerAD(ad));
    }

    @Override
    public void onAdClicked() {
        listener.onClicked();
    }

    /**
     * A click on the creative counts the same as a click elsewhere on the ad.
     */
    @Override
    public void onAdCreativeClick() {
        listener.onClicked();
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClose(String reason) {
    }
}
