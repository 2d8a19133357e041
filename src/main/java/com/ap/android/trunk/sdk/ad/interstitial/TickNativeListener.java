/*
 * Adapts a native fit ad's callbacks to the owning APInterstitial under the name "tick_native".
 * Only three callbacks are forwarded: load, failure and deep-link confirmation. Each becomes a
 * PlatformAd with the stored weight, request id and parameters, and every other callback is an
 * empty body.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;

/**
 * Unlike its sibling listeners, this class is not final. It holds no ad field, because the native
 * object arrives with each callback.
 */
class TickNativeListener implements APNativeFitListener {
    final APInterstitial apInterstitial;
    final int weight;
    final long requestId;
    final APBaseAD.AdParams adParams;

    TickNativeListener(final APInterstitial apInterstitial, final int weight, final long requestId, final APBaseAD.AdParams adParams) {
        this.apInterstitial = apInterstitial;
        this.weight = weight;
        this.requestId = requestId;
        this.adParams = adParams;
    }

    /**
     * The loaded PlatformAd wraps the native object handed to this callback, not an object stored
     * at construction.
     */
    @Override
    public final void onAdLoaded(final APNativeBase adObj) {
        this.apInterstitial.onPlatformLoaded(new APBaseAD.PlatformAd(this.weight, "tick_native", adObj, this.requestId, this.adParams));
    }

    /**
     * The failing native object is dropped, and the PlatformAd carries null. msg is forwarded as
     * given, including null.
     */
    @Override
    public final void onAdFailed(final APNativeBase adObj, final String msg) {
        this.apInterstitial.onPlatformLoadFailed(new APBaseAD.PlatformAd(this.weight, "tick_native", null, this.requestId, this.adParams), msg);
    }

    /**
     * The status, download, click, error, show, exposure and close callbacks below are empty, so
     * none of them reaches the owner.
     */
    @Override
    public final void onAdStatus(final APNativeBase apNativeBase, final int status) {
    }

    @Override
    public final void onGotoDownload(final APNativeBase apNativeBase) {
    }

    @Override
    public final void onAdClicked(final APNativeBase apNativeBase) {
    }

    @Override
    public final void onAdError(final APNativeBase apNativeBase, final String msg) {
    }

    @Override
    public final void onAdShow(final APNativeBase apNativeBase) {
    }

    @Override
    public final void onAdExposed(final APNativeBase apNativeBase) {
    }

    @Override
    public final void onAdClosed(final APNativeBase apNativeBase) {
    }

    /**
     * Clicks reach the owner only through deep-link confirmation, with a null ad. onAdClicked
     * above does not report a click.
     */
    @Override
    public final void onDeepLinkConfirmed(final APNativeBase apNativeBase) {
        this.apInterstitial.onPlatformClicked(new APBaseAD.PlatformAd(this.weight, "tick_native", null, this.requestId, this.adParams));
    }
}
