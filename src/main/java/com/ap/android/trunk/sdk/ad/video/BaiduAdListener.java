/*
 * Maps the events of the AdVideo made by loadBaiduAd onto APIncentivized, reading the weight from
 * adParams. 10004 marks it loaded, 10008 reports a load failure whose PlatformAd has no ad, and
 * 10005 reports a click. 10012 and 10007 report a skip or a completion, each followed by a reload
 * if no loaded ad is left.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class BaiduAdListener implements AdListener {
    final APIncentivized incentivized;
    final APBaseAD.AdParams adParams;
    final AdVideo adVideo;
    final long start;

    BaiduAdListener(final APIncentivized incentivized, APBaseAD.AdParams adParams, AdVideo adVideo, long start) {
        this.incentivized = incentivized;
        this.adParams = adParams;
        this.adVideo = adVideo;
        this.start = start;
    }

    @Override
    public void onCallback(int event, String msg) {
        switch (event) {
            // Loaded entries keep their AdVideo, so onDestroy can call destroyAd on them.
            case 10004:
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(adParams.weight, "baidu", adVideo,
                                start, adParams));
                break;
            case 10008:
                APBaseAD.PlatformAd ad = new APBaseAD.PlatformAd(adParams.weight,
                        "baidu", null, start, adParams);

                incentivized.onPlatformLoadFailed(ad, msg);
                break;
            case 10005:
                incentivized.onPlatformClicked(
                        new APBaseAD.PlatformAd(adParams.weight, "baidu", adVideo, start, adParams));
                break;
            case 10012:
                incentivized.notifyAndReportSkip();
                APIncentivized.reloadIfCacheEmpty();
                break;
            case 10007:
                incentivized.reportAndNotifyComplete();
                APIncentivized.reloadIfCacheEmpty();
                break;
            default:
                break;
        }
    }
}
