/*
 * Turns callback codes for a vivo native interstitial into calls on the owning APInterstitial.
 * Loads and clicks become fresh PlatformAd entries with the stored weight, ad, request id and
 * parameters. Closing goes through notifyClosed, and a failure ends the whole load through
 * failLoad.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class VivoNativeInterstitialListener implements AdListener {
    final APInterstitial apInterstitial;
    final int weight;
    final AdInterstitial ad;
    final long requestId;
    final APBaseAD.AdParams adParams;

    VivoNativeInterstitialListener(final APInterstitial apInterstitial, final int weight, final AdInterstitial ad, final long requestId, final APBaseAD.AdParams adParams) {
        this.apInterstitial = apInterstitial;
        this.weight = weight;
        this.ad = ad;
        this.requestId = requestId;
        this.adParams = adParams;
    }

    @Override
    public final void onCallback(final int code, final String msg) {
        switch (code) {
            // The load is reported on 10003, a code no sibling bridge uses. 10000 and 10004 are
            // ignored here.
            case 10003: {
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "baidu", this.ad, this.requestId, this.adParams));
                break;
            }
            // The click entry carries the stored ad object.
            case 10005: {
                this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "vivo", this.ad, this.requestId, this.adParams));
                break;
            }
            case 10006: {
                this.apInterstitial.notifyClosed();
                break;
            }
            case 10002: {
                // This PlatformAd is built and then dropped. The failure goes to failLoad, not
                // onPlatformLoadFailed, so it is not tracked per platform.
                new APBaseAD.PlatformAd(this.weight, "vivo_native", this.ad, this.requestId, this.adParams);
                // The message is prefixed, so a null msg reaches failLoad as "ErrorCode: null".
                this.apInterstitial.failLoad("ErrorCode: " + msg);
                break;
            }
        }
    }
}
