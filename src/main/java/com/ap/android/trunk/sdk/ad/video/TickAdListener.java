/*
 * Maps the events of the AdVideo made by loadTickAd onto APIncentivized. 10005, 10000 and 10002
 * report a click, a load and a load failure. 10012 and 10007 report a skip or a completion without
 * any reload; 10009 then reloads if no loaded ad is left and destroys the playing ad.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class TickAdListener implements AdListener {

    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;

    TickAdListener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start, APBaseAD.AdParams adParams) {
        this.incentivized = incentivized;
        this.weight = weight;
        this.adVideo = adVideo;
        this.start = start;
        this.adParams = adParams;
    }

    @Override
    public void onCallback(int event, String msg) {
        switch (event) {
            case 10005:
                incentivized.onPlatformClicked(new APBaseAD.PlatformAd(weight,
                        "tick", adVideo, start, adParams));
                break;
            case 10000:
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "tick", adVideo, start, adParams));
                break;
            case 10002:
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "tick", adVideo, start, adParams), msg);
                break;
            case 10012:
                incentivized.notifyAndReportSkip();
                break;
            case 10009:
                // For example, 10007 then 10009 reports completion, refills the cache if it is
                // empty, and destroys the ad last, after the report has read playingAd.
                APIncentivized.sharedInstance();
                APIncentivized.reloadIfCacheEmpty();
                APIncentivized.destroySharedPlayingAd();
                break;
            case 10007:
                incentivized.reportAndNotifyComplete();
                break;
            default:
                break;
        }
    }
}
