package com.ap.android.trunk.sdk.ad.banner;

import android.util.Log;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.base.ad.AdBanner;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * Listener for vivo banners. Here 10004 counts as loaded, and the view is detached whenever the
 * result is stale or the load failed.
 */
final class APBanner$13 implements AdListener {
    final APBanner banner;
    final int weight;
    final long startTime;
    final APBaseAD.AdParams adParams;
    final AdBanner adBanner;

    APBanner$13(APBanner banner, int weight, long startTime, APBaseAD.AdParams adParams, AdBanner adBanner) {
        this.banner = banner;
        this.weight = weight;
        this.startTime = startTime;
        this.adParams = adParams;
        this.adBanner = adBanner;
    }

    @Override
    public final void onCallback(int status, String desc) {
        switch (status) {
            case 10004: {  // 广告加载成功
                banner.onPlatformLoaded(new APBaseAD.PlatformAd(weight, "vivo", adBanner, startTime, adParams));
                //防止加入一个本应被丢弃的广告
                if (startTime != banner.loadStartTime) {
                    LogUtils.i("APBanner", "vivo banner ad ready, but mismatch requestID, consider this as a dumped ad, destroy it.");
                    removeVivoView();
                }
                break;
            }

            case 10002: // 广告加载失败
                banner.onPlatformLoadFailed(new APBaseAD.PlatformAd(weight, "vivo", adBanner, startTime, adParams),
                        desc == null ? "no fill." : desc);
                // A failed ad must not leave its hidden view in the holder.
                removeVivoView();
                break;

            case 10005:  // 广告点击
                banner.onPlatformClicked(new APBaseAD.PlatformAd(weight, "vivo", null, startTime, adParams));
                break;

            case 10006:
                // Code 10006 only signals readiness to the banner.
                banner.notifyReady();
                break;


            case 10001: {
                Log.i("APBanner", "vivo ad show callback");
                break;
            }
        }
    }

    /**
     * 移除 vivo View
     */
    private void removeVivoView() {
        if (adBanner.getView() != null && adBanner.getView().getParent() != null
                && (adBanner.getView().getParent() instanceof ViewGroup)) {
            ((ViewGroup) adBanner.getView().getParent()).removeView(adBanner.getView());
        }
    }
}
