/*
 * Builds four ad objects (interstitial, splash, banner and native) in an activity's onCreate. Each
 * is bound to this activity, a placement string and a listener whose callbacks all have empty
 * bodies. Only the native ad has a load started here, through loadNative chained onto its
 * constructor. References to the other three instances are not kept in any field or variable.
 */
package com.ap.android.trunk.sdk.ad.test;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.banner.APBanner;
import com.ap.android.trunk.sdk.ad.interstitial.APInterstitial;
import com.ap.android.trunk.sdk.ad.listener.APBannerADListener;
import com.ap.android.trunk.sdk.ad.listener.APInterstitialADListener;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;
import com.ap.android.trunk.sdk.ad.listener.APSplashADListener;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.splash.APSplash;

/**
 * Hosts the ad objects, and each constructor receives this activity as its context, so all of them
 * are created only after super.onCreate has run.
 */
public class XXXXXXXXXX extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs the platform's own onCreate first, as every Activity override must, before any ad
        // object is handed this activity.
        super.onCreate(savedInstanceState);

        //test
        new APInterstitial(XXXXXXXXXX.this, "x", new APInterstitialADListener() {
            @Override
            public void success(APBaseAD baseAD, String info) {
            }

            @Override
            public void fail(APBaseAD baseAD, String info, String errorMsg) {
            }

            @Override
            public void show(APBaseAD baseAD, String info) {
            }

            @Override
            public void click(APBaseAD baseAD, String info) {
            }

            @Override
            public void close(APBaseAD baseAD, String info) {
            }

            @Override
            public void showFailed(APBaseAD baseAD, String info, String errorMsg) {
            }
        });
        // The splash listener has its own callback names (clicked, failed, present, dismiss)
        // instead of the success/fail set the other three listeners share.
        new APSplash(XXXXXXXXXX.this, "x", new APSplashADListener() {
            @Override
            public void clicked(APBaseAD baseAD, String info) {
            }

            @Override
            public void failed(APBaseAD baseAD, String info, String errorMsg) {
            }

            @Override
            public void present(APBaseAD baseAD, String info) {
            }

            @Override
            public void dismiss(APBaseAD baseAD, String info) {
            }
        });
        new APBanner(XXXXXXXXXX.this, "x", new APBannerADListener() {
            @Override
            public void success(APBaseAD baseAD, String info) {
            }

            @Override
            public void fail(APBaseAD baseAD, String info, String errorMsg) {
            }

            @Override
            public void click(APBaseAD baseAD, String info) {
            }
        });
        // The native ad's placement string differs from the other three. loadNative is called on
        // the new instance at once, so any outcome it reports reaches the listener below, whose
        // methods take no action.
        new APNative(XXXXXXXXXX.this, "xxx", new APNativeADListener() {
            @Override
            public void success(APBaseAD baseAD, String info) {
            }

            @Override
            public void fail(APBaseAD baseAD, String info, String errorMsg) {
            }

            @Override
            public void click(APBaseAD baseAD, String info) {
            }

            @Override
            public void close(APBaseAD baseAD, String info) {
            }

            @Override
            public void videoShowCompleted(APBaseAD baseAD) {
            }

            // The video and navigation callbacks receive the ad but no info string, and the
            // countdown callback also gets an int time.
            @Override
            public void videoShowFailed(APBaseAD baseAD, String errorMsg) {
            }

            @Override
            public void videoShowCountDown(APBaseAD baseAD, int time) {
            }

            @Override
            public void gotoDeeplink(APBaseAD baseAD) {
            }

            @Override
            public void gotoDownload(APBaseAD baseAD) {
            }
        }).loadNative();
    }
}
