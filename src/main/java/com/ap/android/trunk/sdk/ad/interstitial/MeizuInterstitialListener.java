/*
 * Turns meizu interstitial callback codes into calls on the owning APInterstitial. Each handled
 * code is wrapped in a fresh PlatformAd tagged "meizu" from the stored weight, request id and
 * parameters.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class MeizuInterstitialListener implements AdListener {
    final APInterstitial apInterstitial;
    final int weight;
    final AdInterstitial ad;
    final long requestId;
    final APBaseAD.AdParams adParams;

    MeizuInterstitialListener(final APInterstitial apInterstitial, final int weight, final AdInterstitial ad, final long requestId, final APBaseAD.AdParams adParams) {
        this.apInterstitial = apInterstitial;
        this.weight = weight;
        this.ad = ad;
        this.requestId = requestId;
        this.adParams = adParams;
    }

    @Override
    public final void onCallback(final int code, final String msg) {
        switch (code) {
            // A null message is replaced with "no fill.", so the owner always gets non-null
            // failure text from this bridge.
            case 10002: {
                this.apInterstitial.onPlatformLoadFailed(new APBaseAD.PlatformAd(this.weight, "meizu", this.ad, this.requestId, this.adParams), (msg == null) ? "no fill." : msg);
                break;
            }
            // The load is reported on 10004, and 10000 is ignored here.
            case 10004: {
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "meizu", this.ad, this.requestId, this.adParams));
                break;
            }
            // The click entry carries a null ad even though one is stored.
            case 10005: {
                this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "meizu", null, this.requestId, this.adParams));
                break;
            }
            // Dismissal goes through the owner's notifyClosed.
            case 10006: {
                this.apInterstitial.notifyClosed();
                break;
            }
        }
    }
}
