/*
 * Maps the events of the AdVideo made by loadFacebookAd onto APIncentivized. It uses the flag the
 * loader shares with it to tell a finished ad from a skipped one. 10000, 10002 and 10005 report a
 * load, a failure and a click; 10007 reports completion and sets the flag; 10006 closes out
 * playback.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

import java.util.concurrent.atomic.AtomicBoolean;

final class FacebookAdListener implements AdListener {
    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;
    final AtomicBoolean rewarded;

    FacebookAdListener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start,
                       APBaseAD.AdParams adParams, final AtomicBoolean rewarded) {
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
                        new APBaseAD.PlatformAd(weight, "facebook", adVideo, start, adParams));
                break;
            case 10002:
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "facebook", adVideo, start, adParams), msg);
                break;
            case 10005:
                incentivized.onPlatformClicked(new APBaseAD.PlatformAd(weight,
                        "facebook", adVideo, start, adParams));
                break;
            case 10006:
                // A skip is reported only if 10007 did not come first. For example, 10007 then
                // 10006 gives one completion and no skip, while 10006 alone gives a skip. Either
                // way the cache is refilled if empty and playingAd is destroyed.
                if (!rewarded.get()) {
                    //跳过
                    incentivized.notifyAndReportSkip();
                }
                APIncentivized.sharedInstance();
                APIncentivized.reloadIfCacheEmpty();
                APIncentivized.destroySharedPlayingAd();
                break;
            case 10007:
                incentivized.reportAndNotifyComplete();
                rewarded.set(true);
                break;
            default:
                break;
        }
    }
}
