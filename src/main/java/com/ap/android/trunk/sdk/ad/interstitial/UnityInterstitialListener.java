/*
 * Turns unity interstitial callback codes into calls on the owning APInterstitial. Each handled
 * code gets a new PlatformAd tagged "unity" with the stored weight, ad, request id and parameters.
 * Dismissal goes directly to the owner's slot listeners.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class UnityInterstitialListener implements AdListener {
    final APInterstitial apInterstitial;
    final int weight;
    final AdInterstitial ad;
    final long requestId;
    final APBaseAD.AdParams adParams;

    UnityInterstitialListener(final APInterstitial apInterstitial, final int weight, final AdInterstitial ad, final long requestId, final APBaseAD.AdParams adParams) {
        this.apInterstitial = apInterstitial;
        this.weight = weight;
        this.ad = ad;
        this.requestId = requestId;
        this.adParams = adParams;
    }

    @Override
    public final void onCallback(final int code, final String msg) {
        // Each case returns. The last case reaches the end of the switch, so unlisted codes have
        // no effect.
        switch (code) {
            // Both 10000 and 10004 report a load. If both codes arrive, onPlatformLoaded runs
            // twice, each time with a separate PlatformAd.
            case 10000: {
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "unity", this.ad, this.requestId, this.adParams));
                return;
            }
            // A null message is replaced with "no fill.".
            case 10002: {
                this.apInterstitial.onPlatformLoadFailed(new APBaseAD.PlatformAd(this.weight, "unity", this.ad, this.requestId, this.adParams), (msg == null) ? "no fill." : msg);
                return;
            }
            case 10004: {
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "unity", this.ad, this.requestId, this.adParams));
                return;
            }
            case 10005: {
                this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "unity", this.ad, this.requestId, this.adParams));
                return;
            }
            // This bypasses notifyClosed, as in the admob and tick bridges.
            case 10006: {
                this.apInterstitial.listeners.notifyClose(this.apInterstitial, this.apInterstitial.getSlotID());
            }
        }
    }
}
