/*
 * Adapts a splash ad from the com.bytedance.sdk.openadsdk library to the AdSplash lifecycle.
 * realCreate parses the JSON info, including a waitTime that becomes the load timeout, then
 * configures the TTAdManager and creates the loader. realLoadAd requests the splash ad and, once
 * it loads, stores it and attaches an interaction listener. realGetView returns the stored ad's
 * view, so it depends on a completed load.
 */
package com.ap.android.trunk.sdk.ad.tt;

import android.app.Activity;
import android.view.View;

import com.ap.android.trunk.sdk.core.base.ad.AdSplash;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.Map;

import org.json.JSONObject;

public class TTAdSplash extends AdSplash {

    private AdSlot slot;
    private com.bytedance.sdk.openadsdk.TTAdNative ttAdNative;
    /**
     * Read from waitTime and passed as the timeout argument of loadSplashAd; nothing checks its
     * range.
     */
    private int splashWaitTime;
    private AdListener listener;
    private boolean isExpress; // 是否是express
    private TTSplashAd sTtSplashAd;

    @Override
    public void initPlugin() {
        LogUtils.v("AD_TT", "TTAdSplash::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {
        this.listener = listener;
        LogUtils.v("AD_TT", "TTAdSplash::create() -> info : " + info);
        JSONObject js = new JSONObject(info);
        String appID = js.getString("appId");
        String slotID = js.getString("slotId");
        int preferWidth = js.getInt("width");
        int preferHeight = js.getInt("height");
        // waitTime is required like the other keys, since a missing key makes getInt throw
        // JSONException.
        splashWaitTime = js.getInt("waitTime");
        isExpress = js.getBoolean("express");
        boolean isMobileNetworkDirectlyDownload = js.getBoolean("isMobileNetworkDirectlyDownload");

        // The splash slot sets only the image size, with no express view size.
        slot = new AdSlot.Builder().setCodeId(slotID)
                .setImageAcceptedSize(preferWidth, preferHeight)
                .setSupportDeepLink(true)
                .setAdCount(1) // 加载个数为1
                .build();
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(activity);
        if (isMobileNetworkDirectlyDownload) {
            //允许直接下载的网络状态集合
            ttAdManager.setDirectDownloadNetworkType(2, 3, 5, 4);
        } else {
            ttAdManager.setDirectDownloadNetworkType(4);
        }
        ttAdManager.setAllowShowNotifiFromSDK(true);//是否允许sdk展示通知栏提示
        ttAdManager.setAppId(appID);
        ttAdManager.setName(CoreUtils.getAppName(activity));
        ttAdNative = ttAdManager.createAdNative(activity);
    }

    @Override
    protected void realLoadAd(Map<String, Object> data) throws Exception {
        LogUtils.v("AD_TT", "TTAdSplash::loadAd()");

        ttAdNative.loadSplashAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.v("AD_TT", "TTAdSplash::loadAd() -> onError:" + s + i);
                listener.onCallback(10002, "code:" + i + ",msg:" + s);
            }

            @Override
            public void onTimeout() {
                LogUtils.v("AD_TT", "TTAdSplash::loadAd() -> onTimeout");
                // A timeout is reported with the same 10002 code as an error and is distinguished
                // only by its message.
                listener.onCallback(10002, "timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                sTtSplashAd = ttSplashAd;
                // Success is signalled as soon as the ad loads, with no render step as in the
                // banner and interstitial. The signal goes out before the interaction listener is
                // attached below.
                listener.onCallback(10000, null);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        LogUtils.v("AD_TT", "TTAdSplash::loadAd()");
                        listener.onCallback(10005, null);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        LogUtils.v("AD_TT", "TTAdSplash::loadAd()");
                        // Unlike the banner and interstitial, the splash forwards show events, as
                        // 10001.
                        listener.onCallback(10001, null);
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtils.v("AD_TT", "TTAdSplash::loadAd()");
                        // Skip and natural end share code 10006 and differ only by the message,
                        // skip versus time_over.
                        listener.onCallback(10006, "skip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtils.v("AD_TT", "TTAdSplash::loadAd()");
                        listener.onCallback(10006, "time_over");
                    }
                });
            }
        }, splashWaitTime);
    }

    @Override
    protected View realGetView() throws Exception {
        LogUtils.v("AD_TT", "TTAdSplash::getView()");
        // sTtSplashAd is set only in onSplashAdLoad, so this must be called after the 10000
        // callback.
        return sTtSplashAd.getSplashView();
    }
}
