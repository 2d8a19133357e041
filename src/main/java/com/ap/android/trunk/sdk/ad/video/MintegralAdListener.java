/*
 * Maps the events of the AdVideo made by loadMintegralAd onto APIncentivized. 10000 marks it
 * loaded, 10002 is a load failure with the message as given, 10005 is a click, and 10006 ends
 * playback. Other codes are ignored.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class MintegralAdListener implements AdListener {
    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;

    MintegralAdListener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start,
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
            case 10000: {
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "mintegral", adVideo, start,
                                adParams));
            }
            break;
            case 10002: {
                // The failure keeps the AdVideo in its PlatformAd.
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "mintegral", adVideo, start,
                                adParams),
                        msg);
            }
            break;
            case 10005: {
                incentivized.onPlatformClicked(new APBaseAD.PlatformAd(weight,
                        "mintegral", adVideo, start, adParams));
            }
            break;
            case 10006:
                // The order here is: reload if the cache is empty, report completion, then
                // destroy. The report must stay before destroySharedPlayingAd, because it reads
                // playingAd and that call clears it.
                APIncentivized.sharedInstance();
                APIncentivized.reloadIfCacheEmpty();
                incentivized.reportAndNotifyComplete();
                APIncentivized.destroySharedPlayingAd();
                break;
            default: {

            }
        }
    }
}
