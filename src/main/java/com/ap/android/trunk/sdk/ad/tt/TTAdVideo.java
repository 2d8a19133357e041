/*
 * Wraps the openadsdk full-screen and rewarded video ads behind AdVideo. realCreate parses a JSON
 * config, keeps the activity and listener, configures the TTAdManager and builds one AdSlot and a
 * TTAdNative for the chosen mode. realLoadAd requests the matching ad type and stores the loaded
 * ad object, and realShowAd shows that stored ad. The calls must run in this order: create sets
 * slot and ttAdNative, and load sets the ad field that show reads. SDK events reach the listener
 * as numeric codes through onCallback.
 */
package com.ap.android.trunk.sdk.ad.tt;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Map;

import org.json.JSONObject;

public class TTAdVideo extends AdVideo {

    private Activity activity;
    private AdListener listener;
    private AdSlot slot;
    private com.bytedance.sdk.openadsdk.TTAdNative ttAdNative;
    /**
     * Read from the "isInterstitial" key. It picks the slot shape, the load call and which stored
     * ad realShowAd uses, so both modes stay consistent within one instance.
     */
    private boolean isInterstitial;
    private boolean isExpress;
    /**
     * Assigned only in the rewarded load callback and null until that load succeeds. realShowAd
     * reads it in rewarded mode, so a successful load must come before show.
     */
    private TTRewardVideoAd sTtRewardVideoAd;
    /**
     * Assigned only in the full-screen load callback. It has the same load-before-show
     * precondition as the rewarded ad field.
     */
    private TTFullScreenVideoAd sTtFullScreenVideoAd;

    @Override
    public void initPlugin() {
        LogUtils.v(Utils.TAG, "TTAdVideo::initPlugin()");
    }

    @Override
    public boolean isReady() {
        LogUtils.v(Utils.TAG, "TTAdVideo::isReady()");
        return true;
    }

    @Override
    protected void realShowAd() throws Exception {
        // The base class step runs first. Then the ad stored for the current mode is shown on the
        // activity saved in realCreate.
        super.realShowAd();
        LogUtils.v(Utils.TAG, "TTAdVideo::showAd() -> isInterstitial : " + isInterstitial);
        if (isInterstitial) {
            sTtFullScreenVideoAd.showFullScreenVideoAd(activity);
        } else {
            sTtRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {
        LogUtils.v(Utils.TAG, "TTAdVideo::create() -> info : " + info);
        this.activity = activity;
        this.listener = listener;

        // Every key is read with a getter that throws JSONException when the key is missing or has
        // the wrong type, so info must hold all eight keys. The exception propagates out of
        // realCreate, and ttAdNative then stays unset.
        JSONObject js = new JSONObject(info);
        isExpress = js.getBoolean("express");
        String appID = js.getString("appId");
        String slotID = js.getString("slotId");
        int preferWidth = js.getInt("width");
        int preferHeight = js.getInt("height");
        boolean isPortrait = js.getBoolean("isPortrait");
        boolean isMobileNetworkDirectlyDownload = js.getBoolean("isMobileNetworkDirectlyDownload");
        isInterstitial = js.getBoolean("isInterstitial");

        // The manager's network, notification, app ID and name settings are all applied before
        // createAdNative is called at the end of this method.
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(activity);
        // Both slots share the code ID, the accepted width and height, deep-link support and the
        // orientation, which is 1 when isPortrait is true and 2 otherwise. Only the rewarded slot
        // adds a reward name, an ad count of 1 and an empty user ID.
        if (isInterstitial) {
            // 全屏视频
            slot = new AdSlot.Builder()
                    .setCodeId(slotID)
                    .setImageAcceptedSize(preferWidth, preferHeight)
                    .setSupportDeepLink(true)
                    .setOrientation(isPortrait ? 1 : 2)
                    .build();
        } else {
            // 激励视频
            slot = new AdSlot.Builder()
                    .setCodeId(slotID)
                    .setImageAcceptedSize(preferWidth, preferHeight)
                    .setSupportDeepLink(true)
                    .setRewardName("奖励") //奖励的名称
                    .setAdCount(1)
                    .setUserID("")
                    .setOrientation(isPortrait ? 1 : 2)
                    .build();
        }
        // network types in which downloads may start directly
        boolean directDownload = isMobileNetworkDirectlyDownload;
        // When the flag is true, four network-type values are passed. When it is false, only 4 is
        // passed. The values go to the SDK unchanged.
        if (directDownload) {
            ttAdManager.setDirectDownloadNetworkType(2, 3, 5, 4);
        } else {
            ttAdManager.setDirectDownloadNetworkType(4);
        }
        ttAdManager.setAllowShowNotifiFromSDK(true); //是否允许sdk展示通知栏提示
        ttAdManager.setAppId(appID);
        ttAdManager.setName(CoreUtils.getAppName(activity));

        // realLoadAd uses this loader together with slot, so realLoadAd depends on realCreate
        // having completed.
        ttAdNative = ttAdManager.createAdNative(activity);
    }

    @Override
    protected void realLoadAd(Map<String, Object> data) throws Exception {
        LogUtils.v(Utils.TAG, "TTAdVideo::loadAd() -> isInterstitial : " + isInterstitial);
        // The branch follows the same flag that built slot, so a full-screen slot is always sent
        // to the full-screen loader and a rewarded slot to the rewarded one.
        if (isInterstitial) {
            ttAdNative.loadFullScreenVideoAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The SDK's code and message are joined into one string. For example, code 5
                    // with message "x" reports 10002 with "code:5,msg:x".
                    listener.onCallback(10002, "code:" + code + ",msg:" + message);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // The ad is stored before 10000 is reported, so a listener that calls show
                    // from inside the callback finds it set. The interaction listener is attached
                    // only after that report.
                    sTtFullScreenVideoAd = ad;
                    listener.onCallback(10000, null);

                    // Each full-screen event maps to exactly one code: show 10001, bar click
                    // 10005, close 10009, complete 10007 and skip 10012, each with no message.
                    sTtFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            listener.onCallback(10001, null);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            listener.onCallback(10005, null);
                        }

                        @Override
                        public void onAdClose() {
                            listener.onCallback(10009, null);
                        }

                        @Override
                        public void onVideoComplete() {
                            listener.onCallback(10007, null);
                        }

                        @Override
                        public void onSkippedVideo() {
                            listener.onCallback(10012, null);
                        }
                    });
                }

                @Override
                public void onFullScreenVideoCached() {
                }
            });
        } else {
            // rewardVideo
            ttAdNative.loadRewardVideoAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Rewarded load failures use the same 10002 code and the same "code:…,msg:…"
                    // format as full-screen failures.
                    listener.onCallback(10002, "code:" + code + ",msg:" + message);

                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // This follows the same order as the full-screen path: the ad is stored first,
                    // 10000 is reported, and then the interaction listener is attached.
                    sTtRewardVideoAd = ad;
                    listener.onCallback(10000, null);

                    // In rewarded mode, only bar clicks (10005) and video completion (10007) reach
                    // the listener. The other interaction events send nothing.
                    sTtRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdVideoBarClick() {
                            listener.onCallback(10005, null);
                        }

                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onVideoComplete() {
                            listener.onCallback(10007, null);

                        }

                        @Override
                        public void onVideoError() {

                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {

                }
            });
        }
    }
}
