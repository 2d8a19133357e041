/*
 * Maps the events of the AdVideo made by loadGdtAd onto APIncentivized. 10000 marks it loaded,
 * 10005 reports a click, and 10006 reports completion and reloads if no loaded ad is left. 10002
 * is either a load failure or a show failure, depending on which ad is playing.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class GdtAdListener implements AdListener {
    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;

    GdtAdListener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start,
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
                        new APBaseAD.PlatformAd(weight, "gdt", adVideo, start, adParams));
                break;
            // gdt reports a failed load and a failed show alike: it is the show's while this ad
            // plays. A null message is sent as an empty string.
            case 10002:
                APBaseAD.PlatformAd ad = new APBaseAD.PlatformAd(weight, "gdt", adVideo, start, adParams);
                if (msg == null) {
                    msg = "";
                }
                // The check compares object identity: only when playingAd holds this very AdVideo
                // does the error go to notifyShowFailed. A null playingAd or a different ad sends
                // it to onPlatformLoadFailed.
                if (incentivized.playingAd == null || incentivized.playingAd.ad != adVideo) {
                    incentivized.onPlatformLoadFailed(ad, msg);
                    break;
                }
                incentivized.notifyShowFailed(msg);
                break;
            case 10005:
                incentivized.onPlatformClicked(new APBaseAD.PlatformAd(weight,
                        "gdt", adVideo, start, adParams));
                break;
            // No skip event is handled, so playingAd stays set until the next showVideoAD destroys
            // it.
            case 10006:
                incentivized.reportAndNotifyComplete();
                APIncentivized.reloadIfCacheEmpty();
                break;
            default:
                break;
        }
    }
}
