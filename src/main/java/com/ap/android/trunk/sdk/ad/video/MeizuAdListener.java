/*
 * Maps the events of the AdVideo made by loadMeizuAd onto APIncentivized. 10004 marks it loaded,
 * 10002 is a load failure with no ad object, 10007 is a completion followed by a reload if no
 * loaded ad is left, and 10008 is a show failure. No click or skip event is handled.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class MeizuAdListener implements AdListener {
    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;

    MeizuAdListener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start,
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
            case 10002:
                // A null msg becomes a fixed no-fill text; any other msg, even an empty one, is
                // passed as is.
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "meizu", null, start, adParams),
                        msg == null ? "no fill." : msg);
                break;
            case 10007:
                incentivized.reportAndNotifyComplete();
                // playingAd is kept here; showVideoAD destroys it before the next show.
                APIncentivized.reloadIfCacheEmpty();
                break;
            case 10004:
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "meizu", adVideo, start, adParams));
                break;
            case 10008:
                // A show failure goes to the listener, when one is set, and nothing is reported.
                if (incentivized.listeners.incentivizedListener != null) {
                    incentivized.listeners.incentivizedListener.showFailed(msg);
                }
                break;
            default:
                break;
        }
    }
}
