/*
 * Adapts a splash ad from the ADManager library to the host's AdSplash lifecycle. realCreate
 * parses the JSON info into an ADConfig plus splash-only settings: waitTime and the deeplink tip
 * flag and title. realLoadAd passes these straight to loadSplashAD, and its listener turns
 * loading, timeout, show, click, skip and show-time-over events into AdListener codes. realGetView
 * hands out the loaded splash's view, and realDestroy releases it.
 */
package com.ap.android.trunk.sdk.ad.tick;

import android.app.Activity;
import android.view.View;

import com.ap.android.trunk.sdk.core.base.ad.AdSplash;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.ADConfig;
import com.ap.x.t.ADManager;
import com.ap.x.t.wrapper.SplashAD;

import java.util.Map;

import org.json.JSONObject;

public class TickAdSplash extends AdSplash {
    private static final String TAG = "AD_TICK";

    private Activity mActivity;
    private AdListener mAdListener;
    private ADConfig mADConfig;
    private SplashAD mSplashAD;

    private int waitTime;
    private boolean nativeLandingpageDeeplinkTip;
    private String nativeLandingpageDeeplinkTipTitle;
    private boolean isExpress;

    @Override
    public void initPlugin() {
        LogUtils.i(TAG, "TickAdSplash -> initPlugin. ");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener adListener) throws Exception {
        LogUtils.i(TAG, "TickAdSplash -> realCreate(info) : " + info);
        this.mActivity = activity;
        this.mAdListener = adListener;

        JSONObject js = new JSONObject(info);
        String adGroup = js.getString("ad_group_id");
        String slotId = js.getString("slot_id");
        int width = js.getInt("width");
        int height = js.getInt("height");
        waitTime = js.getInt("waitTime");
        nativeLandingpageDeeplinkTip = js.getBoolean("native_landingpage_deeplink_tip");
        // The tip title is the only optional key: optString does not throw when it is absent,
        // while every get* call here does.
        nativeLandingpageDeeplinkTipTitle = js.optString("native_landingpage_deeplink_tip_title");
        boolean isMobileNetworkDirectlyDownload = js.getBoolean("is_mobile_network_directly_download");
        isExpress = js.getBoolean("express");

        mADConfig = TickSDK.getADConfig(adGroup, slotId, width, height, isMobileNetworkDirectlyDownload);
    }

    @Override
    protected void realLoadAd(Map<String, Object> map) throws Exception {
        ADManager.loadSplashAD(mActivity, mADConfig, waitTime, nativeLandingpageDeeplinkTip, nativeLandingpageDeeplinkTipTitle, new ADManager.SplashListener() {
            @Override
            public void onError(String errorMsg) {
                LogUtils.i(TAG, "TickAdSplash -> SplashAD --> error : " + errorMsg);
                mAdListener.onCallback(10002, errorMsg); // load failed
            }

            @Override
            public void onTimeout() {
                LogUtils.i(TAG, "TickAdSplash -> SplashAD --> timeout ");
                mAdListener.onCallback(10002, "timeout"); // load failed
            }

            @Override
            public void onLoaded(SplashAD splashAD) {
                LogUtils.i(TAG, "TickAdSplash -> SplashAD --> loaded ");
                mSplashAD = splashAD;
                mAdListener.onCallback(10000, null); // load succeeded
            }

            @Override
            public void onClicked() {
                LogUtils.i(TAG, "TickAdSplash -> SplashAD --> clicked ");
                mAdListener.onCallback(10005, null); // clicked
            }

            // This is the only adapter in this package that sends the shown code 10001; the
            // interstitial and native adapters just log their show events.
            @Override
            public void onShowed() {
                LogUtils.i(TAG, "TickAdSplash -> SplashAD --> showed ");
                mAdListener.onCallback(10001, null); // shown
            }

            // Skipping and running out the show time both end as close code 10006, and the
            // messages "skip" and "time_over" let the host tell them apart.
            @Override
            public void onSkiped() {
                LogUtils.i(TAG, "TickAdSplash -> SplashAD --> skip ");
                mAdListener.onCallback(10006, "skip"); // closed
            }

            @Override
            public void onShowedTimeOver() {
                LogUtils.i(TAG, "TickAdSplash -> SplashAD --> showedTimeOver");
                mAdListener.onCallback(10006, "time_over");
            }
        });
    }

    @Override
    protected View realGetView() throws Exception {
        // Valid only after onLoaded has stored the splash; otherwise mSplashAD is null and this
        // throws NullPointerException.
        return mSplashAD.getView();
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        // The null check allows destroy after a failed or timed-out load. Clearing the field makes
        // repeat calls skip the library's destroy.
        if (mSplashAD != null)
            mSplashAD.destroy();
        mSplashAD = null;
    }
}
