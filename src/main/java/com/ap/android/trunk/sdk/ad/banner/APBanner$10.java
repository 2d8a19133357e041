package com.ap.android.trunk.sdk.ad.banner;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;

/**
 * Listener for appicplay native loads. Video creatives are failed as "no fill." because the banner
 * shows static material only.
 */
class APBanner$10 implements APNativeFitListener {
    final APBanner banner;
    final int weight;
    final long startTime;
    final APBaseAD.AdParams adParams;

    APBanner$10(APBanner banner, int weight, long startTime, APBaseAD.AdParams adParams) {
        this.banner = banner;
        this.weight = weight;
        this.startTime = startTime;
        this.adParams = adParams;
    }

    /**
     * Success and failure are both tagged with the round's start time, so the banner can match
     * them to the load round.
     */
    @Override
    public final void onAdLoaded(APNativeBase apNativeBase) {
        if (apNativeBase.isVideo()) {
            banner.onPlatformLoadFailed(new APBaseAD.PlatformAd(weight, "appicplay", null, startTime, adParams), "no fill.");
        } else {
            banner.onPlatformLoaded(new APBaseAD.PlatformAd(weight, "appicplay", apNativeBase, startTime, adParams));
        }
    }

    @Override
    public final void onAdFailed(APNativeBase apNativeBase, String s) {
        banner.onPlatformLoadFailed(new APBaseAD.PlatformAd(weight, "appicplay", null, startTime, adParams), s);
    }

    @Override
    public final void onAdShow(APNativeBase apNativeBase) {

    }

    @Override
    public final void onAdClicked(APNativeBase apNativeBase) {
        banner.onPlatformClicked(new APBaseAD.PlatformAd(weight, "appicplay", null, startTime, adParams));
    }

    @Override
    public final void onGotoDownload(APNativeBase apNativeBase) {

    }

    @Override
    public final void onDeepLinkConfirmed(APNativeBase apNativeBase) {

    }

    @Override
    public final void onAdStatus(APNativeBase apNativeBase, int i) {

    }

    @Override
    public final void onAdError(APNativeBase apNativeBase, String s) {

    }

    /**
     * The close callback only signals readiness to the banner.
     */
    @Override
    public final void onAdClosed(APNativeBase apNativeBase) {
        banner.notifyReady();
    }

    @Override
    public final void onAdExposed(APNativeBase apNativeBase) {

    }
}
