package com.ap.android.trunk.sdk.ad.banner;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdBanner;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

/**
 * Listener for mintegral banners. A null failure description is reported as "no fill.".
 */
final class APBanner$7 implements AdListener {
    final APBanner banner;
    final int weight;
    final AdBanner adBanner;
    final long startTime;
    final APBaseAD.AdParams adParams;

    APBanner$7(APBanner banner, int weight, AdBanner adBanner, long startTime, APBaseAD.AdParams adParams) {
        this.banner = banner;
        this.weight = weight;
        this.adBanner = adBanner;
        this.startTime = startTime;
        this.adParams = adParams;
    }

    @Override
    public final void onCallback(int status, String desc) {
        switch (status) {
            case 10000:  // 加载广告成功
                banner.onPlatformLoaded(new APBaseAD.PlatformAd(weight, "mintegral", adBanner, startTime, adParams));
                break;

            case 10002: // 加载广告失败
                banner.onPlatformLoadFailed(new APBaseAD.PlatformAd(weight, "mintegral", adBanner, startTime, adParams),
                        desc == null ? "no fill." : desc);
                break;
            case 10005: // 广告点击
                // The click report keeps the banner object, unlike tt and gdt.
                banner.onPlatformClicked(new APBaseAD.PlatformAd(weight, "mintegral", adBanner, startTime, adParams));
                break;
        }
    }
}
