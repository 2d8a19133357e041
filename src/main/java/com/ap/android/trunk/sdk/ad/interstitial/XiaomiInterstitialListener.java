/*
 * Turns xiaomi interstitial callback codes into calls on the owning APInterstitial. Each handled
 * code gets a new PlatformAd tagged "xiaomi" from the stored weight, request id and parameters.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class XiaomiInterstitialListener implements AdListener {
    final APInterstitial apInterstitial;
    final int weight;
    final AdInterstitial ad;
    final long requestId;
    final APBaseAD.AdParams adParams;

    XiaomiInterstitialListener(final APInterstitial apInterstitial, final int weight, final AdInterstitial ad, final long requestId, final APBaseAD.AdParams adParams) {
        this.apInterstitial = apInterstitial;
        this.weight = weight;
        this.ad = ad;
        this.requestId = requestId;
        this.adParams = adParams;
    }

    @Override
    public final void onCallback(final int code, final String msg) {
        // Every case returns, and the final case reaches the end of the switch. Codes not listed,
        // such as 10004, have no effect.
        switch (code) {
            // The load is reported on 10000 with the stored ad.
            case 10000: {
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "xiaomi", this.ad, this.requestId, this.adParams));
                return;
            }
            case 10002: {
                // msg is forwarded as given, with no "no fill." default here.
                this.apInterstitial.onPlatformLoadFailed(new APBaseAD.PlatformAd(this.weight, "xiaomi", this.ad, this.requestId, this.adParams), msg);
                return;
            }
            // The click entry passes a null ad instead of the stored one, like the meizu, oppo and
            // vivo bridges.
            case 10005: {
                this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "xiaomi", null, this.requestId, this.adParams));
                return;
            }
            // Dismissal goes through the owner's notifyClosed, not directly to the listeners.
            case 10006: {
                this.apInterstitial.notifyClosed();
            }
        }
    }
}
