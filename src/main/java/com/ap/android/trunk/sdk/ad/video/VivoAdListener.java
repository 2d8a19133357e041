/*
 * Maps the events of the AdVideo made by loadVivoAd onto APIncentivized, with a flag shared with
 * the loader to tell completion from skip. 10000 marks it loaded, 10007 reports completion and
 * sets the flag, and 10009 ends playback. Both 10002 and 10008 report a load failure with the
 * message.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

import java.util.concurrent.atomic.AtomicBoolean;

final class VivoAdListener implements AdListener {


    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;
    final AtomicBoolean rewarded;

    VivoAdListener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start, APBaseAD.AdParams adParams,
                   AtomicBoolean rewarded) {
        this.incentivized = incentivized;
        this.weight = weight;
        this.adVideo = adVideo;
        this.start = start;
        this.adParams = adParams;
        this.rewarded = rewarded;
    }

    @Override
    public void onCallback(int event, String msg) {
        switch (event) {
            case 10000:
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "vivo", adVideo, start, adParams));
                break;
            case 10007:
                incentivized.reportAndNotifyComplete();
                rewarded.set(true);
                break;
            case 10009:
                // With no earlier 10007, the close counts as a skip; after one, only the reload
                // and destroy run. For example, 10007 then 10009 gives one completion and no skip
                // report.
                if (!rewarded.get()) {
                    //跳过
                    incentivized.notifyAndReportSkip();
                }
                APIncentivized.sharedInstance();
                APIncentivized.reloadIfCacheEmpty();
                APIncentivized.destroySharedPlayingAd();
                break;
            case 10002:
            case 10008:
                // 10008 is handled the same as 10002 here, so neither reaches the listener's
                // showFailed.
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "vivo", adVideo, start, adParams), msg);
                break;
            default:
                break;
        }
    }
}
