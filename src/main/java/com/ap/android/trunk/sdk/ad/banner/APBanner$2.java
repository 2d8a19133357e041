package com.ap.android.trunk.sdk.ad.banner;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdBanner;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

/**
 * tt banner 广告
 */
final class APBanner$2 implements AdListener {
    final APBanner banner;
    final int weight;
    final long startTime;
    final APBaseAD.AdParams adParams;
    final AdBanner adBanner;

    APBanner$2(APBanner banner, int weight, long startTime, APBaseAD.AdParams adParams, AdBanner adBanner) {
        this.banner = banner;
        this.weight = weight;
        this.startTime = startTime;
        this.adParams = adParams;
        this.adBanner = adBanner;
    }

    @Override
    public final void onCallback(int status, String desc) {
        switch (status) {
            case 10000: {
                // Every 10000 callback queues the ad again. There is no repeat guard, unlike the
                // gdt listener.
                banner.onPlatformLoaded(new APBaseAD.PlatformAd(weight, "tt", adBanner, startTime, adParams));
                break;
            }
            case 10002: {
                banner.onPlatformLoadFailed(new APBaseAD.PlatformAd(weight, "tt", null, startTime, adParams), desc);
                break;
            }
            case 10005:
                banner.onPlatformClicked(new APBaseAD.PlatformAd(weight, "tt", null, startTime, adParams));
                break;
        }
    }
}
