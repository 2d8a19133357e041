/*
 * Fans each ad lifecycle event out to whichever of five per-format listeners are set, so one
 * object can serve native, interstitial, splash, banner or incentivized callers. The constructor
 * fills three of them and leaves banner and incentivized null; apart from the public fields, the
 * private setters are the only way to change them. Every notify method null-checks each listener,
 * so any subset may be absent. Each one translates the shared (ad, slotId, errMsg) arguments into
 * that listener's own method, dropping the arguments the incentivized listener does not take.
 */
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.APBaseAD;

public final class AdCallbackWrapper {
    /**
     * Public and mutable; any of these may be null, and a null listener is simply skipped by every
     * notify method.
     */
    public APNativeADListener nativeListener;
    public APInterstitialADListener interstitialListener;
    public APSplashADListener splashListener;
    public APBannerADListener bannerListener;
    public APIncentivizedADListener incentivizedListener;

    /**
     * Banner and incentivized listeners start null, so they receive nothing until set directly or
     * through the private setters.
     */
    public AdCallbackWrapper(APNativeADListener nativeListener, APInterstitialADListener interstitialListener, APSplashADListener splashListener) {
        this.nativeListener = nativeListener;
        this.interstitialListener = interstitialListener;
        this.splashListener = splashListener;
        this.bannerListener = null;
        this.incentivizedListener = null;
    }

    private void setIncentivizedListener(APIncentivizedADListener incentivizedListener) {
        this.incentivizedListener = incentivizedListener;
    }

    private void setSplashListener(APSplashADListener splashListener) {
        this.splashListener = splashListener;
    }

    private void setNativeListener(APNativeADListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    private void setInterstitialListener(APInterstitialADListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    private void setBannerListener(APBannerADListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    private APNativeADListener getNativeListener() {
        return nativeListener;
    }

    private APInterstitialADListener getInterstitialListener() {
        return interstitialListener;
    }

    private APSplashADListener getSplashListener() {
        return splashListener;
    }

    private APBannerADListener getBannerListener() {
        return bannerListener;
    }

    private APIncentivizedADListener getIncentivizedListener() {
        return incentivizedListener;
    }

    /**
     * Calls every non-null listener in turn; the incentivized listener gets only the message,
     * through loadFailed.
     */
    public final void notifyLoadFailed(APBaseAD ad, String slotId, String errMsg) {
        if (nativeListener != null) {
            nativeListener.fail(ad, slotId, errMsg);
        }
        if (splashListener != null) {
            splashListener.failed(ad, slotId, errMsg);
        }
        if (interstitialListener != null) {
            interstitialListener.fail(ad, slotId, errMsg);
        }
        if (bannerListener != null) {
            bannerListener.fail(ad, slotId, errMsg);
        }
        if (incentivizedListener != null) {
            incentivizedListener.loadFailed(errMsg);
        }
    }

    /**
     * The splash listener is not called here, only native, interstitial, banner and incentivized;
     * the incentivized listener's loadSuccess takes no arguments.
     */
    public final void notifySuccess(APBaseAD ad, String slotId) {
        if (nativeListener != null) {
            nativeListener.success(ad, slotId);
        }
        if (interstitialListener != null) {
            interstitialListener.success(ad, slotId);
        }
        if (bannerListener != null) {
            bannerListener.success(ad, slotId);
        }
        if (incentivizedListener != null) {
            incentivizedListener.loadSuccess();
        }
    }

    /**
     * A close maps to dismiss for the splash listener and to showComplete for the incentivized
     * one, the same call notifyRewardComplete makes.
     */
    public final void notifyClose(APBaseAD ad, String slotId) {
        if (nativeListener != null) {
            nativeListener.close(ad, slotId);
        }
        if (interstitialListener != null) {
            interstitialListener.close(ad, slotId);
        }
        if (splashListener != null) {
            splashListener.dismiss(ad, slotId);
        }
        if (bannerListener != null) {
            bannerListener.close(ad, slotId);
        }
        if (incentivizedListener != null) {
            incentivizedListener.showComplete();
        }
    }

    private void notifyRewardComplete() {
        if (incentivizedListener != null) {
            incentivizedListener.showComplete();
        }
    }

    /**
     * Only the incentivized and interstitial listeners learn of a show failure, the incentivized
     * one first and with just the message.
     */
    public final void notifyShowFailed(APBaseAD ad, String slotId, String errMsg) {
        if (incentivizedListener != null) {
            incentivizedListener.showFailed(errMsg);
        }
        if (interstitialListener != null) {
            interstitialListener.showFailed(ad, slotId, errMsg);
        }
    }

    /**
     * Only the interstitial listener has a show callback, so no other listener hears of a
     * successful show.
     */
    public final void notifyShow(APBaseAD ad, String slotId) {
        if (interstitialListener != null) {
            interstitialListener.show(ad, slotId);
        }
    }

    /**
     * Click method names differ per listener: clicked for splash and incentivized, click for the
     * others.
     */
    public final void notifyClick(APBaseAD ad, String slotId) {
        if (nativeListener != null) {
            nativeListener.click(ad, slotId);
        }
        if (splashListener != null) {
            splashListener.clicked(ad, slotId);
        }
        if (interstitialListener != null) {
            interstitialListener.click(ad, slotId);
        }
        if (bannerListener != null) {
            bannerListener.click(ad, slotId);
        }
        if (incentivizedListener != null) {
            incentivizedListener.clicked();
        }
    }
}
