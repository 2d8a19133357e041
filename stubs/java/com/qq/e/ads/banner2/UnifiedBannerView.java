// Stand-in for the GDT ad SDK (com.qq.e; no registry serves it, its ad service is not rebuilt): a
// banner view that loads one plain ad with a close button; a tap reports a click, the button a
// close. It shows the one ad it loaded and does not refresh it.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The interval is ignored, so the one loaded ad stays; the real SDK rotates the banner at this
     * interval.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdStandIn.answer(posId, () -> listener.onNoAD(AdError.noAd(posId)), () -> {
            removeAllViews();
            addView(AdStandIn.closable(AdStandIn.adView(getContext(), "GDT banner " + posId, 0xFF3366CC, listener::onADClicked), "Close", listener::onADClosed));
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
