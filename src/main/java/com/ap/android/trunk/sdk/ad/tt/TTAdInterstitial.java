/*
 * Adapts an interstitial express ad from the com.bytedance.sdk.openadsdk library to the
 * AdInterstitial lifecycle. realCreate stores the activity and listener, parses the JSON info into
 * an AdSlot, configures the TTAdManager and creates the loader. realLoadAd requests one
 * interaction express ad, binds its events through bindAdListener and renders it. Code 10000 is
 * sent on render success, and realShowAd then shows the stored ad on the activity saved at
 * creation.
 */
package com.ap.android.trunk.sdk.ad.tt;

import android.app.Activity;
import android.view.View;

import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TTAdInterstitial extends AdInterstitial {


    private AdSlot slot;
    private com.bytedance.sdk.openadsdk.TTAdNative ttAdNative;
    private AdListener listener;
    /**
     * Kept from realCreate because realShowAd receives no activity and shows the ad on this one.
     */
    private Activity activity;
    private boolean isExpress; // 是否是express
    /**
     * Set only in onNativeExpressAdLoad; realShowAd and destroyAd both use it.
     */
    private TTNativeExpressAd mTTNativeExpressAd;

    @Override
    public void initPlugin() {
        LogUtils.v("AD_TT", "TTAdInterstitial::initPlugin()");
    }

    @Override
    protected void realShowAd() throws Exception {
        // The base step runs first. mTTNativeExpressAd is dereferenced without a check, so this
        // must follow a successful load.
        super.realShowAd();
        LogUtils.v("AD_TT", "TTAdInterstitial::showAd()");
        mTTNativeExpressAd.showInteractionExpressAd(activity);
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {
        this.activity = activity;
        this.listener = listener;
        LogUtils.v("AD_TT", "TTAdInterstitial::create() -> info:" + info);
        JSONObject js = new JSONObject(info);
        String appID = js.getString("appId");
        String slotID = js.getString("slotId");
        // Each key read here is required, because the get methods throw JSONException when a key
        // is missing. The key names match those of the banner and splash adapters.
        isExpress = js.getBoolean("express");
        int preferWidth = js.getInt("width");
        int preferHeight = js.getInt("height");
        boolean isMobileNetworkDirectlyDownload = js.getBoolean("isMobileNetworkDirectlyDownload");
        // Unlike the banner, the express view size uses both the preferred width and the preferred
        // height.
        slot = new AdSlot.Builder().setCodeId(slotID)
                .setImageAcceptedSize(preferWidth, preferHeight)
                .setExpressViewAcceptedSize(preferWidth, preferHeight)
                .setSupportDeepLink(true) // 支持直接打开应用
                .setAdCount(1) // 加载个数为1
                .build();
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(activity);
        if (isMobileNetworkDirectlyDownload) {
            //允许直接下载的网络状态集合
            ttAdManager.setDirectDownloadNetworkType(2, 3, 5, 4);
        } else {
            // Without the flag only network type 4 is passed, as in the banner and splash
            // adapters.
            ttAdManager.setDirectDownloadNetworkType(4);
        }
        ttAdManager.setAppId(appID);
        ttAdManager.setAllowShowNotifiFromSDK(true);//是否允许sdk展示通知栏提示
        ttAdManager.setName(CoreUtils.getAppName(activity));
        ttAdNative = ttAdManager.createAdNative(activity);
    }

    @Override
    protected void realLoadAd(Map<String, Object> data) throws Exception {
        LogUtils.v("AD_TT", "TTAdInterstitial::loadAd()");
        ttAdNative.loadInteractionExpressAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.v("AD_TT", "TTAdInterstitial::loadAd() --> onError(i,s) : " + i + ", " + s);
                listener.onCallback(10002, "code:" + i + "，msg:" + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    listener.onCallback(10002, "ads is empty.");
                } else {

                    mTTNativeExpressAd = list.get(0);
                    // 设置事件监听
                    bindAdListener(mTTNativeExpressAd);
                    // render() is called only after bindAdListener, so a render success or failure
                    // reaches the listener that reports 10000 or 10002.
                    mTTNativeExpressAd.render();
                }
            }
        });
    }

    /**
     * Wires the ad's events to the shared AdListener. Dismissal becomes 10006, a click 10005, a
     * render failure 10002 and a render success 10000, while a show is only logged.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                LogUtils.v("AD_TT", "TTAdInterstitial::setExpressInteractionListener() --> onAdDismiss()");
                listener.onCallback(10006, null);
            }

            @Override
            public void onAdClicked(View view, int i) {
                LogUtils.v("AD_TT", "TTAdInterstitial::setExpressInteractionListener() --> onAdClicked()");
                listener.onCallback(10005, null);
            }

            @Override
            public void onAdShow(View view, int i) {
                LogUtils.v("AD_TT", "TTAdInterstitial::setExpressInteractionListener() --> onAdShow()");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                LogUtils.v("AD_TT", "TTAdInterstitial::setExpressInteractionListener() --> onRenderFail(s,i) : " + s + ", " + i);
                // The message here is the raw text and code joined by a comma, a different format
                // from the code/msg text used for load errors.
                listener.onCallback(10002, "" + s + " , " + i);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                LogUtils.v("AD_TT", "TTAdInterstitial::setExpressInteractionListener() --> onRenderSuccess()");
                // This is the only place load success is reported, so a caller sees 10000 only for
                // an ad that has rendered and can be shown.
                listener.onCallback(10000, null);
            }
        });

    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // The null check covers destroyAd being called before any ad has loaded.
        if (mTTNativeExpressAd != null) {
            mTTNativeExpressAd.destroy();
        }
    }
}
