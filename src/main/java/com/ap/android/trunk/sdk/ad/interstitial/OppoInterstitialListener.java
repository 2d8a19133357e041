/*
 * Turns oppo interstitial callback codes into calls on the owning APInterstitial. Each handled
 * code is wrapped in a fresh PlatformAd tagged "oppo" from the stored weight, request id and
 * parameters.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class OppoInterstitialListener implements AdListener {
    final APInterstitial apInterstitial;
    final int weight;
    final long requestId;
    final APBaseAD.AdParams adParams;
    final AdInterstitial ad;

    /**
     * The constructor takes the ad as its last argument, unlike most sibling listeners.
     */
    OppoInterstitialListener(final APInterstitial apInterstitial, final int weight, final long requestId, final APBaseAD.AdParams adParams, final AdInterstitial ad) {
        this.apInterstitial = apInterstitial;
        this.weight = weight;
        this.requestId = requestId;
        this.adParams = adParams;
        this.ad = ad;
    }

    @Override
    public final void onCallback(final int code, final String msg) {
        switch (code) {
            // A null message becomes "no fill." before it reaches the owner.
            case 10002: {
                this.apInterstitial.onPlatformLoadFailed(new APBaseAD.PlatformAd(this.weight, "oppo", this.ad, this.requestId, this.adParams), (msg == null) ? "no fill." : msg);
                break;
            }
            // The load is reported on 10004, and 10000 is ignored.
            case 10004: {
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "oppo", this.ad, this.requestId, this.adParams));
                break;
            }
            // The click entry passes a null ad instead of the stored one.
            case 10005: {
                this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "oppo", null, this.requestId, this.adParams));
                break;
            }
            case 10006: {
                this.apInterstitial.notifyClosed();
                break;
            }
        }
    }
}
