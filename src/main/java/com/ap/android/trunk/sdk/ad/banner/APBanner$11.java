package com.ap.android.trunk.sdk.ad.banner;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;

/**
 * Listener for tt_native loads. Results are tagged with the weight and the start time of the round
 * that created it.
 */
class APBanner$11 implements APNativeFitListener {
    final APBanner banner;
    final int weight;
    final long startTime;
    final APBaseAD.AdParams adParams;

    APBanner$11(APBanner banner, int weight, long startTime, APBaseAD.AdParams adParams) {
        this.banner = banner;
        this.weight = weight;
        this.startTime = startTime;
        this.adParams = adParams;
    }

    @Override
    public final void onAdLoaded(APNativeBase apNativeBase) {
        // Only a success keeps the native object. Failures and clicks carry a null ad.
        banner.onPlatformLoaded(new APBaseAD.PlatformAd(weight, "tt_native", apNativeBase, startTime, adParams));
    }

    @Override
    public final void onAdFailed(APNativeBase apNativeBase, String s) {
        banner.onPlatformLoadFailed(new APBaseAD.PlatformAd(weight, "tt_native", null, startTime, adParams), s);
    }

    @Override
    public final void onAdShow(APNativeBase apNativeBase) {

    }

    @Override
    public final void onAdClicked(APNativeBase apNativeBase) {
        banner.onPlatformClicked(new APBaseAD.PlatformAd(weight, "tt_native", null, startTime, adParams));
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
