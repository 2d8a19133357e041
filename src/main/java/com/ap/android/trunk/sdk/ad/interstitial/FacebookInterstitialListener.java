/*
 * Turns facebook interstitial callback codes into calls on the owning APInterstitial. Each handled
 * code gets a new PlatformAd tagged "facebook" with the stored weight, ad, request id and
 * parameters. Loads, clicks and failures go to the owner's per-platform methods.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

/**
 * Bridges facebook interstitial callbacks. Dismissal goes through notifyClosed, not straight to the
 * listeners.
 */
final class FacebookInterstitialListener implements AdListener {
    final APInterstitial apInterstitial;
    final int weight;
    final AdInterstitial ad;
    final long requestId;
    final APBaseAD.AdParams adParams;

    /**
     * The parameter order here puts ad before requestId, while the admob and oppo listeners take
     * ad last, so arguments must match this signature.
     */
    FacebookInterstitialListener(final APInterstitial apInterstitial, final int weight, final AdInterstitial ad, final long requestId, final APBaseAD.AdParams adParams) {
        this.apInterstitial = apInterstitial;
        this.weight = weight;
        this.ad = ad;
        this.requestId = requestId;
        this.adParams = adParams;
    }

    @Override
    public final void onCallback(final int code, final String msg) {
        switch (code) {
            case 10000: {
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "facebook", this.ad, this.requestId, this.adParams));
                break;
            }
            case 10005: {
                this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "facebook", this.ad, this.requestId, this.adParams));
                break;
            }
            case 10006: {
                this.apInterstitial.notifyClosed();
                break;
            }
            // Unlike the admob bridge, the failure entry keeps the stored ad object instead of
            // null.
            case 10002: {
                // msg is forwarded unchanged, so a null message reaches the owner as null.
                this.apInterstitial.onPlatformLoadFailed(new APBaseAD.PlatformAd(this.weight, "facebook", this.ad, this.requestId, this.adParams), msg);
                break;
            }
            // 10001 is matched only to do nothing, which has the same effect as an unlisted code.
            case 10001: {
                break;
            }
        }
    }
}
