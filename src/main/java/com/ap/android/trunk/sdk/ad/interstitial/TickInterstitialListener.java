/*
 * Turns tick interstitial callback codes into calls on the owning APInterstitial. Each handled
 * code gets a new PlatformAd tagged "tick" built from the stored weight, ad, request id and
 * parameters. Loads, clicks and failures go through the owner's per-platform methods, and
 * dismissal goes to the owner's slot listeners.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class TickInterstitialListener implements AdListener {
    final APInterstitial apInterstitial;
    final int weight;
    final AdInterstitial ad;
    final long requestId;
    final APBaseAD.AdParams adParams;

    /**
     * All five values are captured once, so every PlatformAd this instance builds shares the same
     * request id and parameters.
     */
    TickInterstitialListener(final APInterstitial apInterstitial, final int weight, final AdInterstitial ad, final long requestId, final APBaseAD.AdParams adParams) {
        this.apInterstitial = apInterstitial;
        this.weight = weight;
        this.ad = ad;
        this.requestId = requestId;
        this.adParams = adParams;
    }

    @Override
    public final void onCallback(final int code, final String msg) {
        // Codes not listed here are ignored. 10006 goes straight to the listeners and does not
        // pass through notifyClosed.
        switch (code) {
            // The load is reported on 10000. This bridge ignores 10004.
            case 10000: {
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "tick", this.ad, this.requestId, this.adParams));
                break;
            }
            // The click entry carries the stored ad object.
            case 10005: {
                this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "tick", this.ad, this.requestId, this.adParams));
                break;
            }
            case 10006: {
                this.apInterstitial.listeners.notifyClose(this.apInterstitial, this.apInterstitial.getSlotID());
                break;
            }
            case 10002: {
                // The error text msg is passed on as given, so it may be null.
                this.apInterstitial.onPlatformLoadFailed(new APBaseAD.PlatformAd(this.weight, "tick", this.ad, this.requestId, this.adParams), msg);
                break;
            }
        }
    }
}
