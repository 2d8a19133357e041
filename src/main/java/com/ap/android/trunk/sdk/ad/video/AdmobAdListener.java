/*
 * Turns the events of the AdVideo made by loadAdmobAd into calls on APIncentivized. 10000 marks it
 * loaded, and 10002 and 10005 pass a failure and a click with no ad object. 10006 and 10007 report
 * a skip or a completion, then reload if no loaded ad is left.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class AdmobAdListener implements AdListener {
    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;

    AdmobAdListener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start,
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
                        new APBaseAD.PlatformAd(weight, "admob", adVideo, start, adParams));
                break;
            case 10002:
                // msg is appended to a fixed prefix; a null msg becomes the text null through
                // string concatenation.
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "admob", null, start, adParams),
                        "admob errorCode: " + msg);
                break;
            case 10005:
                incentivized.onPlatformClicked(new APBaseAD.PlatformAd(weight,
                        "admob", null, start, adParams));
                break;
            case 10006:
                incentivized.notifyAndReportSkip();
                APIncentivized.reloadIfCacheEmpty();
                break;
            case 10007:
                // playingAd is not destroyed here; the next showVideoAD does that first.
                incentivized.reportAndNotifyComplete();
                APIncentivized.reloadIfCacheEmpty();
                break;
            default:
                break;
        }
    }
}
