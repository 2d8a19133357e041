/*
 * Wraps a banner ad view from the com.qq.e library for the host AdBanner framework. realCreate
 * parses the JSON config and builds the view. Its listener turns library events into AdListener
 * callback codes: receiving an ad reports 10000, no ad reports 10002 with the error code and
 * message, a click reports 10005 and closing reports 10006. Other events are only logged.
 * realCreate must run before realLoadAd, realGetView or realDestroy, since all three use the view
 * it stores.
 */
package com.ap.android.trunk.sdk.ad.gdt;

import android.app.Activity;
import android.view.View;

import com.ap.android.trunk.sdk.core.base.ad.AdBanner;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.json.JSONObject;

public class GdtAdBanner extends AdBanner {

    private final static String TAG = "AD_GDT";
    /**
     * Set only by realCreate; the other real* methods dereference it and fail with
     * NullPointerException if they are called first.
     */
    private UnifiedBannerView unifiedBannerView;
    private String appID;
    private String posID;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "GdtAdBanner::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "GdtAdBanner::create()");
        // Both keys are required: JSONObject.getString throws JSONException when appId or slotId
        // is missing, and that exception propagates out of realCreate.
        JSONObject js = new JSONObject(info);
        appID = js.getString("appId");
        posID = js.getString("slotId");

        unifiedBannerView = new UnifiedBannerView(activity, appID, posID, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.v(TAG, "GdtAdBanner::create() -> onNoAD() ");
                listener.onCallback(10002, "code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                LogUtils.v(TAG, "GdtAdBanner::create() -> onADReceive() ");
                listener.onCallback(10000, null);
            }

            @Override
            public void onADExposure() {
                LogUtils.v(TAG, "GdtAdBanner::create() -> onADExposure() ");
            }

            @Override
            public void onADClosed() {
                LogUtils.v(TAG, "GdtAdBanner::create() -> onADClosed() ");
                listener.onCallback(10006, null);
            }

            @Override
            public void onADClicked() {
                LogUtils.v(TAG, "GdtAdBanner::create() -> onADClicked() ");
                listener.onCallback(10005, null);
            }

            @Override
            public void onADLeftApplication() {
                LogUtils.v(TAG, "GdtAdBanner::create() -> onADLeftApplication() ");
            }

            @Override
            public void onADOpenOverlay() {
                LogUtils.v(TAG, "GdtAdBanner::create() -> onADOpenOverlay() ");
            }

            @Override
            public void onADCloseOverlay() {
                LogUtils.v(TAG, "GdtAdBanner::create() -> onADCloseOverlay() ");
            }

        });
        // Set right after construction, so the refresh setting is already on the view before the
        // first loadAD call.
        unifiedBannerView.setRefresh(30);
    }

    @Override
    protected void realLoadAd(Map<String, Object> dataMap) throws Exception {
        LogUtils.v(TAG, "GdtAdBanner::loadAd()");
        unifiedBannerView.loadAD();
    }

    @Override
    protected View realGetView() throws Exception {
        LogUtils.v(TAG, "GdtAdBanner::loadAd()");
        // Returns the banner view itself for the caller to place in its own layout; it is null
        // until realCreate has run.
        return unifiedBannerView;
    }

    @Override
    protected void realDestroy() throws Exception {
        // Base-class teardown runs before the library view is destroyed.
        super.realDestroy();
        LogUtils.v(TAG, "GdtAdBanner::destroyAd()");
        unifiedBannerView.destroy();
    }

}
