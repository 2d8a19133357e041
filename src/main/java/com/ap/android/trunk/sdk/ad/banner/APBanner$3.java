package com.ap.android.trunk.sdk.ad.banner;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdBanner;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

/**
 * Listener for gdt banners. adShown makes the load report happen once even if 10000 fires again.
 */
final class APBanner$3 implements AdListener {
    final APBanner banner;
    final int weight;
    final long startTime;
    final APBaseAD.AdParams adParams;
    final AdBanner adBanner;
    boolean adShown;

    APBanner$3(APBanner banner, int weight, long startTime, APBaseAD.AdParams adParams, AdBanner adBanner) {
        this.banner = banner;
        this.weight = weight;
        this.startTime = startTime;
        this.adParams = adParams;
        this.adBanner = adBanner;
        adShown = false;
    }

    @Override
    public final void onCallback(int status, String desc) {
        switch (status) {
            case 10000:
                // A repeated 10000 is ignored after the first one.
                if (!adShown) {
                    adShown = true;
                    banner.onPlatformLoaded(new APBaseAD.PlatformAd(weight, "gdt", adBanner, startTime, adParams));
                }
                break;
            case 10002: {
                banner.onPlatformLoadFailed(new APBaseAD.PlatformAd(weight, "gdt", null, startTime, adParams), desc);
                break;
            }
            case 10005:
                banner.onPlatformClicked(new APBaseAD.PlatformAd(weight, "gdt", null, startTime, adParams));
                break;
            case 10006:
                // Code 10006 only signals readiness to the banner.
                banner.notifyReady();
                break;
        }
    }
}
