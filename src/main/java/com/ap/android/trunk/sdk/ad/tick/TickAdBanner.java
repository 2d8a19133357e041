/*
 * Adapts one banner from the ADManager library to the host's AdBanner lifecycle. realCreate parses
 * a JSON string into an ADConfig and keeps the activity and listener. realLoadAd reads those
 * fields, so it must follow realCreate; it requests the banner and relays its events to the
 * AdListener as numeric codes. realGetView hands out the loaded banner's view, and realDestroy
 * releases it.
 */
package com.ap.android.trunk.sdk.ad.tick;

import android.app.Activity;
import android.view.View;

import com.ap.android.trunk.sdk.core.base.ad.AdBanner;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.ADConfig;
import com.ap.x.t.ADManager;
import com.ap.x.t.wrapper.BannerAD;

import java.util.Map;

import org.json.JSONObject;

public class TickAdBanner extends AdBanner {
    private static final String TAG = "AD_TICK";

    private Activity mActivity;
    private AdListener mAdListener;
    private ADConfig mADConfig;

    private BannerAD mBannerAD;
    private boolean isExpress;

    @Override
    public void initPlugin() {
        LogUtils.i(TAG, "TickAdBanner -> initPlugin. ");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener adListener) throws Exception {
        LogUtils.i(TAG, "TickAdBanner -> realCreate(info) : " + info);
        this.mActivity = activity;
        this.mAdListener = adListener;

        // Every key read with get* is required. A missing or mistyped key makes JSONObject throw
        // JSONException, which leaves realCreate with the config unset.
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
        // mBannerAD is assigned only in onLoaded, so after an error callback it is still null.
        ADManager.loadBannerAD(mActivity, mADConfig, new ADManager.BannerListener() {
            @Override
            public void onError(String errorMsg) {
                LogUtils.i(TAG, "TickBanner -> BannerAD --> error : " + errorMsg);
                mAdListener.onCallback(10002, errorMsg); // load failed
            }

            @Override
            public void onLoaded(BannerAD bannerAD) {
                LogUtils.i(TAG, "TickBanner -> BannerAD --> loaded ");
                mBannerAD = bannerAD;
                mAdListener.onCallback(10000, null); // load succeeded
            }

            @Override
            public void onClicked() {
                LogUtils.i(TAG, "TickBanner -> BannerAD --> clicked ");
                mAdListener.onCallback(10005, null); // clicked
            }
        });
    }

    @Override
    protected View realGetView() throws Exception {
        // Needs a successful load first: before onLoaded, or after realDestroy, mBannerAD is null
        // and this throws NullPointerException.
        return mBannerAD.getView();
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        // The null check lets destroy run after a failed load. Clearing the field afterwards makes
        // a repeated realDestroy skip the library's destroy.
        if (mBannerAD != null)
            mBannerAD.destroy();
        mBannerAD = null;
    }
}
