/*
 * Maps the events of the AdVideo made by loadOppoAd onto APIncentivized. 10000 marks it loaded,
 * 10002 fails with a fixed no-fill message whatever msg says, and 10005 reports a click. 10009 and
 * 10007 end playback as a skip or a completion, and 10008 is a show failure. Both ending events
 * reload if no loaded ad is left, then destroy the playing ad.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class OppoAdListener implements AdListener {
    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;

    OppoAdListener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start,
                   APBaseAD.AdParams adParams) {
        this.incentivized = incentivized;
        this.weight = weight;
        this.adVideo = adVideo;
        this.start = start;
        this.adParams = adParams;
    }

    @Override
    public void onCallback(int event, String msg) {
        switch (event) {
            case 10000:
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "oppo", adVideo, start, adParams));
                break;
            case 10002:
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "oppo", adVideo, start, adParams),
                        "no fill.");
                break;
            case 10005:
                incentivized.onPlatformClicked(new APBaseAD.PlatformAd(weight,
                        "oppo", adVideo, start, adParams));
                break;
            case 10009:
                // The skip is reported while playingAd is still set; destroySharedPlayingAd comes
                // last because it clears that field.
                incentivized.notifyAndReportSkip();
                APIncentivized.reloadIfCacheEmpty();
                APIncentivized.destroySharedPlayingAd();
                break;
            case 10007:
                // Completion is reported here by name, and reportAndNotifyComplete reports it again
                // through playingAd.
                incentivized.reportPlatformEvent("oppo", adParams.slotId, APBaseAD.ADEvent.AD_EVENT_VIDEO_COMPLETE);
                incentivized.reportAndNotifyComplete();
                APIncentivized.reloadIfCacheEmpty();
                // Destroying here frees the ad now, rather than at the next showVideoAD.
                APIncentivized.destroySharedPlayingAd();
                break;
            case 10008:
                // A show failure passes its message to the listener, when one is set.
                if (incentivized.listeners.incentivizedListener != null) {
                    incentivized.listeners.incentivizedListener.showFailed(msg);
                }
                break;
            default:
                break;
        }
    }
}
