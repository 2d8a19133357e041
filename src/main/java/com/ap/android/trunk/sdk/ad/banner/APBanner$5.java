package com.ap.android.trunk.sdk.ad.banner;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;

/**
 * Listener for tick_native loads. Only success keeps the native object for later display.
 */
class APBanner$5 implements APNativeFitListener {
    final APBanner banner;
    final int weight;
    final long startTime;
    final APBaseAD.AdParams adParams;

    APBanner$5(APBanner banner, int weight, long startTime, APBaseAD.AdParams adParams) {
        this.banner = banner;
        this.weight = weight;
        this.startTime = startTime;
        this.adParams = adParams;
    }

    @Override
    public final void onAdLoaded(APNativeBase apNativeBase) {
        banner.onPlatformLoaded(new APBaseAD.PlatformAd(weight, "tick_native", apNativeBase, startTime, adParams));
    }

    @Override
    public final void onAdFailed(APNativeBase apNativeBase, String s) {
        banner.onPlatformLoadFailed(new APBaseAD.PlatformAd(weight, "tick_native", null, startTime, adParams), s);
    }

    @Override
    public final void onAdShow(APNativeBase apNativeBase) {

    }

    @Override
    public final void onAdClicked(APNativeBase apNativeBase) {
        banner.onPlatformClicked(new APBaseAD.PlatformAd(weight, "tick_native", null, startTime, adParams));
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

    @Override
    public final void onAdClosed(APNativeBase apNativeBase) {
        // The close callback only signals readiness to the banner.
        banner.notifyReady();
    }

    @Override
    public final void onAdExposed(APNativeBase apNativeBase) {

    }
}
