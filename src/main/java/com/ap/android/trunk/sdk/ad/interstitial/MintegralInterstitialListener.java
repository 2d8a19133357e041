/*
 * Turns mintegral interstitial callback codes into calls on the owning APInterstitial. Each
 * handled code gets a new PlatformAd tagged "mintegral" holding the stored weight, ad, request id
 * and parameters.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class MintegralInterstitialListener implements AdListener {
    final APInterstitial apInterstitial;
    final int weight;
    final AdInterstitial ad;
    final long requestId;
    final APBaseAD.AdParams adParams;

    MintegralInterstitialListener(final APInterstitial apInterstitial, final int weight, final AdInterstitial ad, final long requestId, final APBaseAD.AdParams adParams) {
        this.apInterstitial = apInterstitial;
        this.weight = weight;
        this.ad = ad;
        this.requestId = requestId;
        this.adParams = adParams;
    }

    @Override
    public final void onCallback(final int code, final String msg) {
        // Each case returns instead of breaking. The last case simply reaches the end of the
        // switch, so the effect is the same, and unlisted codes do nothing.
        switch (code) {
            // The load is reported on 10000. This bridge ignores 10004.
            case 10000: {
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "mintegral", this.ad, this.requestId, this.adParams));
                return;
            }
            case 10002: {
                // msg is forwarded as given, with no default for null.
                this.apInterstitial.onPlatformLoadFailed(new APBaseAD.PlatformAd(this.weight, "mintegral", this.ad, this.requestId, this.adParams), msg);
                return;
            }
            case 10005: {
                // The click entry keeps the stored ad, unlike the meizu, oppo and xiaomi bridges,
                // which pass null.
                this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "mintegral", this.ad, this.requestId, this.adParams));
                return;
            }
            // Dismissal goes through the owner's notifyClosed.
            case 10006: {
                this.apInterstitial.notifyClosed();
            }
        }
    }
}
