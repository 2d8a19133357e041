/*
 * Maps the events of the AdVideo made by loadTtAd onto APIncentivized. 10000 marks it loaded with
 * the AdVideo, and 10005 and 10002 report a click and a load failure with no ad object. 10007
 * reports completion and reloads if no loaded ad is left.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class TtAdListener implements AdListener {
    final APIncentivized incentivized;
    final int weight;
    final long start;
    final APBaseAD.AdParams adParams;
    final AdVideo adVideo;

    TtAdListener(final APIncentivized incentivized, int weight, long start, APBaseAD.AdParams adParams, AdVideo adVideo) {
        this.incentivized = incentivized;
        this.weight = weight;
        this.start = start;
        this.adParams = adParams;
        this.adVideo = adVideo;
    }

    @Override
    public void onCallback(int event, String msg) {
        switch (event) {
            case 10000:
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "tt", adVideo, start, adParams));
                break;
            case 10005:
                incentivized.onPlatformClicked(new APBaseAD.PlatformAd(weight,
                        "tt", null, start, adParams));
                break;
            case 10002:
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "tt", null, start, adParams), msg);
                break;
            case 10007:
                // No skip or close event is handled, so playingAd stays set until the next
                // showVideoAD clears it.
                incentivized.reportAndNotifyComplete();
                APIncentivized.reloadIfCacheEmpty();
                break;
            default:
                break;
        }
    }
}
