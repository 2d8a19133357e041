/*
 * Adapts one interstitial from the ADManager library to the host's AdInterstitial lifecycle, using
 * the same JSON-to-ADConfig setup as the banner adapter. realLoadAd requests the ad and maps its
 * load, error, click and dismiss events onto AdListener codes. The loaded instance is kept in
 * mInterstitialAD, which realShowAd displays on the stored activity and realDestroy releases. The
 * required order is realCreate, then realLoadAd, then a success callback, then realShowAd.
 */
package com.ap.android.trunk.sdk.ad.tick;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.ADConfig;
import com.ap.x.t.ADManager;
import com.ap.x.t.wrapper.InterstitialAD;

import java.util.Map;

import org.json.JSONObject;

public class TickAdInterstitial extends AdInterstitial {
    private static final String TAG = "AD_TICK";

    private Activity mActivity;
    private AdListener mAdListener;
    private ADConfig mADConfig;

    private InterstitialAD mInterstitialAD;
    private boolean isExpress;

    @Override
    public void initPlugin() {
        LogUtils.i(TAG, "TickAdInterstitial -> initPlugin. ");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener adListener) throws Exception {
        LogUtils.i(TAG, "TickAdInterstitial -> realCreate(info) : " + info);
        this.mActivity = activity;
        this.mAdListener = adListener;

        // Keys read with get* are required, and any missing one throws JSONException out of
        // realCreate before mADConfig is assigned.
        JSONObject js = new JSONObject(info);
        String adGroup = js.getString("ad_group_id");
        String slotId = js.getString("slot_id");
        int width = js.getInt("width");
        int height = js.getInt("height");
        boolean isMobileNetworkDirectlyDownload = js.getBoolean("is_mobile_network_directly_download");
        isExpress = js.getBoolean("express");

        mADConfig = TickSDK.getADConfig(adGroup, slotId, width, height, isMobileNetworkDirectlyDownload);
    }

    @Override
    protected void realLoadAd(Map<String, Object> map) throws Exception {
        ADManager.loadInterstitialAD(mActivity, mADConfig, new ADManager.InterstitialListener() {
            @Override
            public void onError(String errorMsg) {
                LogUtils.i(TAG, "TickAdInterstitial -> InterstitialAD --> error : " + errorMsg);
                mAdListener.onCallback(10002, errorMsg); // load failed
            }

            @Override
            public void onLoaded(InterstitialAD interstitialAD) {
                LogUtils.i(TAG, "TickAdInterstitial -> InterstitialAD --> loaded ");
                mInterstitialAD = interstitialAD;
                mAdListener.onCallback(10000, null); // load succeeded
            }

            @Override
            public void onClicked() {
                LogUtils.i(TAG, "TickAdInterstitial -> InterstitialAD --> clicked ");
                mAdListener.onCallback(10005, null); // clicked
            }

            // Showing is only logged, so unlike the splash adapter no shown code reaches the host
            // for interstitials.
            @Override
            public void onShowed() {
                LogUtils.i(TAG, "TickAdInterstitial -> InterstitialAD --> showed ");
            }

            @Override
            public void onDismiss() {
                // Dismissal is reported as close code 10006, which is how the host hears that the
                // interstitial has left the screen.
                LogUtils.i(TAG, "TickAdInterstitial -> InterstitialAD --> onDismiss ");
                mAdListener.onCallback(10006, null); // closed
            }
        });
    }

    @Override
    protected void realShowAd() throws Exception {
        // The base class runs its part first. If no onLoaded has arrived, mInterstitialAD is still
        // null and the show call throws NullPointerException.
        super.realShowAd();
        mInterstitialAD.show(mActivity);
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        // The null check covers destroy after a failed load. Nulling the field means a later show
        // throws instead of reaching a released ad, and a second destroy skips the library call.
        if (mInterstitialAD != null)
            mInterstitialAD.destroy();
        mInterstitialAD = null;
    }
}
