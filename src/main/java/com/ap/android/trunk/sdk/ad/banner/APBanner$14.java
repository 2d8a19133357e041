package com.ap.android.trunk.sdk.ad.banner;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdBanner;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

/**
 * Listener for InMobi banners. Unlike tt and gdt, failure and click keep the banner object in the
 * reported ad.
 */
final class APBanner$14 implements AdListener {
    final APBanner banner;
    final int weight;
    final AdBanner adBanner;
    final long startTime;
    final APBaseAD.AdParams adParams;

    APBanner$14(APBanner banner, int weight, AdBanner adBanner, long startTime, APBaseAD.AdParams adParams) {
        this.banner = banner;
        this.weight = weight;
        this.adBanner = adBanner;
        this.startTime = startTime;
        this.adParams = adParams;
    }

    @Override
    public final void onCallback(int status, String desc) {
        switch (status) {
            case 10000:  // 请求广告成功
                banner.onPlatformLoaded(new APBaseAD.PlatformAd(weight, "inmobi", adBanner, startTime, adParams));
                break;

            case 10002: // 请求广告失败
                // The description is passed on unchanged and may be null.
                banner.onPlatformLoadFailed(new APBaseAD.PlatformAd(weight, "inmobi", adBanner, startTime, adParams), desc);
                break;

            case 10005:  // 广告点击
                banner.onPlatformClicked(new APBaseAD.PlatformAd(weight, "inmobi", adBanner, startTime, adParams));
                break;
        }
    }
}
