/*
 * Turns the events of one AdVideo from load4399Ad into calls on APIncentivized. Event 10003 marks
 * it loaded, 10008 reports a load failure with the platform's message, and 10005 reports a click.
 * 10009 ends playback: it reloads if nothing is cached, reports completion, then destroys the
 * playing ad. Other event codes are ignored.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

final class Ad4399Listener implements AdListener {
    final APIncentivized incentivized;
    final int weight;
    final AdVideo adVideo;
    final long start;
    final APBaseAD.AdParams adParams;

    Ad4399Listener(final APIncentivized incentivized, int weight, final AdVideo adVideo, long start,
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
            case 10009:
                APIncentivized.sharedInstance();
                APIncentivized.reloadIfCacheEmpty();
                // Completion is reported before destroySharedPlayingAd clears playingAd, which the
                // platform report reads.
                incentivized.reportAndNotifyComplete();
                APIncentivized.destroySharedPlayingAd();
                break;
            case 10008:
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "4399", adVideo, start, adParams), msg);
                break;
            case 10005:
                incentivized.onPlatformClicked(new APBaseAD.PlatformAd(weight,
                        "4399", adVideo, start, adParams));
                break;
            case 10003:
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "4399", adVideo, start, adParams));
                break;
            default:
                break;
        }
    }
}
