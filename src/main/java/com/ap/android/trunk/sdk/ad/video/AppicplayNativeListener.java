/*
 * Receives the callbacks of the native ad built by loadAppicplayAd and maps them onto
 * APIncentivized. A loaded ad counts only if it is a video. Exposure is reported as a skip,
 * onAdShow as a completion followed by a reload when the cache is empty, and a play error as a
 * show failure. Status, close, deep-link and download callbacks do nothing.
 */
package com.ap.android.trunk.sdk.ad.video;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;

class AppicplayNativeListener implements APNativeFitListener {
    final APIncentivized incentivized;
    final int weight;
    final long start;
    final APBaseAD.AdParams adParams;

    AppicplayNativeListener(final APIncentivized incentivized, int weight, long start, APBaseAD.AdParams adParams) {
        this.incentivized = incentivized;
        this.weight = weight;
        this.start = start;
        this.adParams = adParams;
    }

    @Override
    public void onAdLoaded(APNativeBase nativeAdInfo) {
        if (nativeAdInfo.isVideo()) {
            //the content of loaded is video
            incentivized.onPlatformLoaded(
                    new APBaseAD.PlatformAd(weight, "appicplay", nativeAdInfo, start, adParams));
        } else {
            //the loaded content is not a video, so it counts as a load failure
            incentivized.onPlatformLoadFailed(
                    new APBaseAD.PlatformAd(weight, "appicplay", nativeAdInfo, start, adParams),
                    "loaded ad's type is static image but not video");

        }
    }

    @Override
    public void onAdFailed(APNativeBase nativeAdInfo, String errorMsg) {
        incentivized.onPlatformLoadFailed(
                new APBaseAD.PlatformAd(weight, "appicplay", nativeAdInfo, start, adParams), errorMsg);
    }

    @Override
    public void onAdExposed(APNativeBase nativeAdInfo) {
        // Every exposure reports a skip to the listener and the slot, and playingAd supplies the
        // platform and slot for the platform report.
        incentivized.notifyAndReportSkip();
    }

    @Override
    public void onAdStatus(APNativeBase nativeAdInfo, int status) {

    }

    @Override
    public void onAdClicked(APNativeBase nativeAdInfo) {
        // The weight comes from adParams, the same value the loader passed as weight. The start,
        // however, is the instance's current loadStartTime, which is newer than the stored start
        // if another load has begun.
        incentivized.onPlatformClicked(
                new APBaseAD.PlatformAd(adParams.weight, "appicplay", nativeAdInfo,
                        incentivized.loadStartTime, adParams));
    }

    @Override
    public void onAdError(APNativeBase nativeAdInfo, String errorMsg) {
        // A play error goes to the listener as a show failure.
        incentivized.notifyShowFailed(errorMsg);
    }

    @Override
    public void onAdClosed(APNativeBase nativeAdInfo) {

    }

    @Override
    public void onDeepLinkConfirmed(APNativeBase nativeAdInfo) {

    }

    @Override
    public void onGotoDownload(APNativeBase nativeAdInfo) {

    }

    @Override
    public void onAdShow(APNativeBase nativeAdInfo) {
        incentivized.reportAndNotifyComplete();
        APIncentivized.reloadIfCacheEmpty();
    }
}
