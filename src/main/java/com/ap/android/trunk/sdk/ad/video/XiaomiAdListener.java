/*
 * Maps the events of the AdVideo made by loadXiaomiAd onto APIncentivized, keeping the reward
 * state in a flag shared with the loader. 10002, 10005 and 10000 report a failure, a click and a
 * load; 10007 only sets the flag; 10006 ends playback.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

import java.util.concurrent.atomic.AtomicBoolean;

final class XiaomiAdListener implements AdListener {
    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;
    final AtomicBoolean rewarded;

    XiaomiAdListener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start,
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
            case 10002:
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "xiaomi", adVideo, start, adParams), msg);
                break;
            case 10005:
                incentivized.onPlatformClicked(new APBaseAD.PlatformAd(weight,
                        "xiaomi", adVideo, start, adParams));
                break;
            case 10000:
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "xiaomi", adVideo, start, adParams));
                break;
            case 10007:
                rewarded
                        .set(true);
                break;
            case 10006:
                // The flag decides the outcome: 10007 then 10006 reports a completion, while 10006
                // alone reports a skip. Either report comes before destroySharedPlayingAd, which
                // clears the playingAd the reports read, and the reload check runs after the
                // destroy.
                if(rewarded.get()){
                    //激励回调
                    incentivized.reportAndNotifyComplete();
                }else {
                    //跳过
                    incentivized.notifyAndReportSkip();
                }
                APIncentivized.destroySharedPlayingAd();
                APIncentivized.reloadIfCacheEmpty();
            default:
                break;
        }
    }
}
