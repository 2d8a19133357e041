/*
 * Turns admob interstitial callbacks, each identified by an integer code, into calls on the owning
 * APInterstitial. Every handled code gets a fresh PlatformAd tagged "admob", built from the
 * weight, request id and parameters fixed at construction. Loads, clicks and failures go through
 * the owner's per-platform methods, while dismissal goes to the owner's slot listeners.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

/**
 * Each instance is bound to one platform request, and its fields are reused unchanged for every
 * callback.
 */
final class AdmobInterstitialListener implements AdListener {
    final APInterstitial apInterstitial;
    final int weight;
    final long requestId;
    final APBaseAD.AdParams adParams;
    final AdInterstitial ad;

    AdmobInterstitialListener(final APInterstitial apInterstitial, final int weight, final long requestId, final APBaseAD.AdParams adParams, final AdInterstitial ad) {
        this.apInterstitial = apInterstitial;
        this.weight = weight;
        this.requestId = requestId;
        this.adParams = adParams;
        this.ad = ad;
    }

    @Override
    public final void onCallback(final int code, final String msg) {
        // Codes other than the four below are ignored. This includes 10004, which several sibling
        // listeners report as a load.
        switch (code) {
            case 10002: {
                // A failed entry carries no ad object. The text is prefixed, and a null msg shows
                // up as "errorCode: null".
                this.apInterstitial.onPlatformLoadFailed(new APBaseAD.PlatformAd(this.weight, "admob", null, this.requestId, this.adParams), "errorCode: " + msg);
                break;
            }
            // The load and click entries carry the ad object stored at construction.
            case 10000: {
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "admob", this.ad, this.requestId, this.adParams));
                break;
            }
            case 10005: {
                this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "admob", this.ad, this.requestId, this.adParams));
                break;
            }
            case 10006: {
                // Dismissal bypasses notifyClosed and notifies the slot listeners directly.
                this.apInterstitial.listeners.notifyClose(this.apInterstitial, this.apInterstitial.getSlotID());
                break;
            }
        }
    }
}
