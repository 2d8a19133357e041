/*
 * Turns callback codes from a video ad shown as an interstitial into calls on the owning
 * APInterstitial, under the name "tt_video_interstitial". Loads, clicks and failures become fresh
 * PlatformAd entries with the stored weight, video ad, request id and parameters. Video completion
 * and skip are not forwarded as entries. Each is reported twice instead: once as a platform event
 * for the slot, then once as a slot event.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class TtVideoInterstitialListener implements AdListener {
    final APInterstitial apInterstitial;
    final int weight;
    /**
     * The stored ad is an AdVideo rather than an AdInterstitial, yet it is wrapped in the same
     * PlatformAd.
     */
    final AdVideo ad;
    final long requestId;
    final APBaseAD.AdParams adParams;

    TtVideoInterstitialListener(final APInterstitial apInterstitial, final int weight, final AdVideo ad, final long requestId, final APBaseAD.AdParams adParams) {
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
                this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "tt_video_interstitial", this.ad, this.requestId, this.adParams));
                break;
            }
            case 10005: {
                this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "tt_video_interstitial", this.ad, this.requestId, this.adParams));
                break;
            }
            // Closing is reported on 10009 through notifyClosed. 10006, which other bridges treat
            // as close, is ignored here.
            case 10009: {
                this.apInterstitial.notifyClosed();
                break;
            }
            case 10002: {
                this.apInterstitial.onPlatformLoadFailed(new APBaseAD.PlatformAd(this.weight, "tt_video_interstitial", this.ad, this.requestId, this.adParams), msg);
                break;
            }
            // adParams.slotId is read here, so adParams must be non-null whenever 10007 or 10012
            // arrives.
            case 10007: {
                this.apInterstitial.reportPlatformEvent("tt_video_interstitial", this.adParams.slotId, APBaseAD.ADEvent.AD_EVENT_VIDEO_COMPLETE);
                this.apInterstitial.reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_VIDEO_COMPLETE);
                break;
            }
            // A skip follows the same two-step order as completion, reporting the platform event
            // before the slot event.
            case 10012: {
                this.apInterstitial.reportPlatformEvent("tt_video_interstitial", this.adParams.slotId, APBaseAD.ADEvent.AD_EVENT_VIDEO_SKIP);
                this.apInterstitial.reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_VIDEO_SKIP);
                break;
            }
        }
    }
}
