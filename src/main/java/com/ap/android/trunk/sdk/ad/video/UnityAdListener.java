/*
 * Maps the events of the AdVideo made by loadUnityAd onto APIncentivized. Both 10000 and 10004
 * mark it loaded, and 10005 reports a click. 10008 is a load failure with no ad object and a fixed
 * no-fill message, and 10009 is a completion followed by a reload if no loaded ad is left.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class UnityAdListener implements AdListener {
    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;

    UnityAdListener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start,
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
                // Loaded entries keep their AdVideo, so onDestroy can call destroyAd on them.
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "unity", adVideo, start, adParams));
                break;
            case 10009:
                incentivized.reportAndNotifyComplete();
                APIncentivized.reloadIfCacheEmpty();
                break;
            case 10004:
                // Same PlatformAd as for 10000, so either event counts as loaded.
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "unity", adVideo, start, adParams));
                break;
            case 10005:
                incentivized.onPlatformClicked(new APBaseAD.PlatformAd(weight,
                        "unity", adVideo, start, adParams));
                break;
            case 10008:
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "unity", null, start, adParams), "no fill.");
                break;
            default:
                break;
        }
    }
}
