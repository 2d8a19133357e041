// Stand-in for the GDT ad SDK (com.qq.e; no registry serves it, its ad service is not rebuilt): an
// interstitial that loads one plain image ad and shows it over the activity; a tap reports a click,
// its close button a close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /** 2 for a video ad; the stand-in's ads are images. */
    public int getAdPatternType() {
        return 1;
    }

    /**
     * Ignored, so no video events ever come; the stub's ads are images.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        AdStandIn.answer(posId, () -> listener.onNoAD(AdError.noAd(posId)), () -> {
            loaded = true;
            listener.onADReceive();
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        dialog = AdStandIn.showFullScreen(activity, AdStandIn.adView(activity, "GDT interstitial " + posId, 0xFF3366CC, listener::onADClicked), listener::onADClosed);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
    }
}
