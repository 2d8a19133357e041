/*
 * Drives the two-step load begun by loadVungleAd and maps the remaining events onto
 * APIncentivized. 10000 starts loadAd with the slot id, 10003 marks the ad loaded, and 10002 and
 * 100022 report load failures. 10005 reports a click, 10012 and 10007 a skip or a completion
 * followed by a reload if no loaded ad is left, and 100021 a show failure.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

import java.util.HashMap;
import java.util.Map;

final class VungleAdListener implements AdListener {
    final APIncentivized incentivized;
    final String slotID;
    final AdVideo adVideo;
    final int weight;
    final long start;
    final APBaseAD.AdParams adParams;

    VungleAdListener(final APIncentivized incentivized, String slotID, AdVideo adVideo, int weight, long start,
                     APBaseAD.AdParams adParams) {
        this.incentivized = incentivized;
        this.slotID = slotID;
        this.adVideo = adVideo;
        this.weight = weight;
        this.start = start;
        this.adParams = adParams;
    }

    @Override
    public void onCallback(int event, String msg) {
        switch (event) {
            case 10000:
                // The slot id kept from the loader goes into a map under slotId, because create
                // was given only the appId.
                Map<String, Object> tag = new HashMap<>();
                tag.put("slotId", slotID);
                adVideo.loadAd(tag);
                break;
            case 10003:
                incentivized.onPlatformLoaded(
                        new APBaseAD.PlatformAd(weight, "vungle", adVideo, start, adParams));
                break;
            case 10002:
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "vungle", adVideo, start, adParams), "no fill.");
                break;
            case 100022:
                if (msg == null) {
                    msg = "no fill.";
                }
                incentivized.onPlatformLoadFailed(
                        new APBaseAD.PlatformAd(weight, "vungle", adVideo, start, adParams), msg);
                break;
            case 10012:
                incentivized.notifyAndReportSkip();
                APIncentivized.reloadIfCacheEmpty();
                break;
            case 10007:
                incentivized.reportAndNotifyComplete();
                APIncentivized.reloadIfCacheEmpty();
                break;
            case 10005:
                incentivized.onPlatformClicked(
                        new APBaseAD.PlatformAd(weight, "vungle", adVideo, start, adParams));
                break;
            // A show failure goes to the listener only.
            case 100021:
                // A null msg becomes a fixed unknown-error text.
                if (msg == null) {
                    msg = "unknown error";
                }
                incentivized.notifyShowFailed(msg);
                break;
            default:
                break;
        }

    }
}
