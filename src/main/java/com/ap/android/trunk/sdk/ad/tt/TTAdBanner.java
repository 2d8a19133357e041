/*
 * Adapts a banner express ad from the com.bytedance.sdk.openadsdk library to the AdBanner
 * lifecycle. realCreate parses the JSON info into an AdSlot, configures the TTAdManager obtained
 * for the activity and creates the TTAdNative loader. realLoadAd requests one banner express ad,
 * attaches an interaction listener and renders it. Success is reported only when rendering
 * succeeds, which is also when the view returned by realGetView is stored.
 */
package com.ap.android.trunk.sdk.ad.tt;

import android.app.Activity;
import android.view.View;

import com.ap.android.trunk.sdk.core.base.ad.AdBanner;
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

public class TTAdBanner extends AdBanner {

    private AdSlot slot;
    private com.bytedance.sdk.openadsdk.TTAdNative ttAdNative;
    private AdListener listener;
    private boolean isExpress; // 是否是express
    private TTNativeExpressAd mTTNativeExpressAd;
    /**
     * Stays null until onRenderSuccess runs, and realGetView hands out whatever is stored here.
     */
    private View bannerView;

    @Override
    public void initPlugin() {
        LogUtils.v("AD_TT", "TTAdBanner::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {
        LogUtils.v("AD_TT", "TTAdBanner::create() -> info : " + info);
        JSONObject js = new JSONObject(info);
        // Every key is required. getString, getInt and getBoolean throw JSONException on a missing
        // key, which aborts creation before the slot or the loader exists.
        String appID = js.getString("appId");
        String slotID = js.getString("slotId");
        int preferWidth = js.getInt("width");
        int preferHeight = js.getInt("height");
        isExpress = js.getBoolean("express");

        boolean isMobileNetworkDirectlyDownload = js.getBoolean("isMobileNetworkDirectlyDownload"); //是否在移动下直接下载
        this.listener = listener;
        // The express view gets the preferred width with a height of 0.0, while the image size
        // uses both preferred values. setAdCount(1) matches reading only the first list entry on
        // load.
        slot = new AdSlot.Builder().setCodeId(slotID)
                .setImageAcceptedSize(preferWidth, preferHeight)
                .setExpressViewAcceptedSize(preferWidth, 0.0F) //允许直出的view宽度
                .setSupportDeepLink(true)//支持直接打开应用
                .setAdCount(1) // 加载个数为1
                .build();
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(activity);
        // The flag only widens the set passed to setDirectDownloadNetworkType; type 4 is in both
        // sets.
        if (isMobileNetworkDirectlyDownload) {
            //允许直接下载的网络状态集合
            ttAdManager.setDirectDownloadNetworkType(2, 3, 5, 4);
        } else {
            ttAdManager.setDirectDownloadNetworkType(4);
        }
        ttAdManager.setAllowShowNotifiFromSDK(true);//是否允许sdk展示通知栏提示
        // App id and app name are applied to the manager before the loader is created from it
        // below.
        ttAdManager.setAppId(appID);
        ttAdManager.setName(CoreUtils.getAppName(activity));
        ttAdNative = ttAdManager.createAdNative(activity);
    }

    @Override
    protected void realLoadAd(Map<String, Object> data) throws Exception {
        LogUtils.v("AD_TT", "TTAdBanner::loadAd()");
        ttAdNative.loadBannerExpressAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.v("AD_TT", "TTAdBanner::loadAd() --> onError(i,s) : " + i + " , " + s);
                listener.onCallback(10002, "code:" + i + "，msg:" + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list is reported with the same 10002 code as a load error, using
                // a fixed message.
                if (list == null || list.isEmpty()) {
                    listener.onCallback(10002, "ads is empty.");
                } else {
                    mTTNativeExpressAd = list.get(0);
                    // The interaction listener is attached before render(), so the render outcome
                    // arrives through it.
                    mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            LogUtils.v("AD_TT", "TTAdBanner::setExpressInteractionListener() --> onAdClicked()");
                            listener.onCallback(10005, null);
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            // Only logged; the banner forwards clicks and render results but not
                            // shows.
                            LogUtils.v("AD_TT", "TTAdBanner::setExpressInteractionListener() --> onAdShow()");
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            LogUtils.v("AD_TT", "TTAdBanner::setExpressInteractionListener() --> onRenderFail(s,i) : " + s + ", " + i);
                            // A render failure uses code 10002 and the same code/msg format as a
                            // load error, so the two cannot be told apart by code alone.
                            listener.onCallback(10002, "code:" + i + "，msg:" + s);
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            LogUtils.v("AD_TT", "TTAdBanner::setExpressInteractionListener() --> onRenderSuccess() : " + view);
                            bannerView = view;
                            // Load success is signalled here, after rendering, not in
                            // onNativeExpressAdLoad. The view is stored first, so realGetView
                            // returns it from inside the 10000 callback.
                            listener.onCallback(10000, null);
                        }
                    });
                    mTTNativeExpressAd.render();
                }
            }
        });


    }

    @Override
    protected View realGetView() throws Exception {
        LogUtils.v("AD_TT", "TTAdBanner::getView() ： bannerView = " + bannerView);
        return bannerView;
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
