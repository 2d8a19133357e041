/*
 * Adapts a video ad from the com.ap.x.t ADManager to the AdVideo lifecycle, as either a rewarded
 * or a full-screen video. realCreate stores the activity and listener and parses the JSON info
 * into an ADConfig through TickSDK.getADConfig. realLoadAd then requests the kind chosen by
 * isReward and keeps the loaded object, and realShowAd and realDestroy act on that same object.
 * Every ad event goes to the one AdListener as a numeric code, so the stored fields are only set
 * when calls come in the order create, load, show.
 */
package com.ap.android.trunk.sdk.ad.tick;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.ADConfig;
import com.ap.x.t.ADManager;
import com.ap.x.t.wrapper.FullScreenVideoAD;
import com.ap.x.t.wrapper.RewardVideoAD;

import java.util.Map;

import org.json.JSONObject;

public class TickAdVideo extends AdVideo {

    private static final String TAG = "AD_TICK";
    private Activity mActivity;
    /**
     * Starts as true but is overwritten from is_reward in realCreate. Load, show and destroy all
     * branch on it, so it must not change between those calls.
     */
    private boolean isReward = true;
    private AdListener mAdListener;
    private ADConfig mADConfig;
    private FullScreenVideoAD mFullScreenVideoAD;
    private RewardVideoAD mRewardVideoAD;
    private boolean isExpress;

    @Override
    public void initPlugin() {
        LogUtils.i(TAG, "TickAdVideo -> initPlugin. ");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {
        LogUtils.i(TAG, "TickAdVideo -> realCreate(info) : " + info);
        // The activity and listener are stored before parsing, so they are already set if a
        // required key is missing and the JSONException below propagates out.
        mActivity = activity;
        mAdListener = listener;
        JSONObject js = new JSONObject(info);
        // getString, getInt and getBoolean throw JSONException when a key is absent or has the
        // wrong type, so every key read this way is required. These keys are snake_case, unlike
        // the camelCase keys the tt adapters read.
        String groupId = js.getString("ad_group_id");
        String slotId = js.getString("slot_id");
        int width = js.getInt("width");
        int height = js.getInt("height");
        boolean isMobileNetworkDirectlyDownload = js.getBoolean("is_mobile_network_directly_download");
        isReward = js.getBoolean("is_reward");
        // optBoolean yields false when the express key is missing, so this is the only optional
        // key here.
        isExpress = js.optBoolean("express");
        mADConfig = TickSDK.getADConfig(groupId, slotId, width, height, isMobileNetworkDirectlyDownload);
    }

    @Override
    protected void realLoadAd(Map<String, Object> data) throws Exception {
        if (isReward) {
            // The rewarded request always asks for horizontal orientation, while the full-screen
            // branch takes no orientation argument.
            ADManager.loadRewardVideoAD(mActivity, mADConfig, ADManager.VideoADOrientation.HORIZONTAL, new ADManager.RewardVideoListener() {
                @Override
                public void onError(String errorMsg) {
                    LogUtils.i(TAG, "TickAdVideo -> RewardVideoAD --> error : " + errorMsg);
                    // Forwards code 10002 together with the SDK's message text.
                    mAdListener.onCallback(10002, errorMsg);
                }

                @Override
                public void onLoaded(RewardVideoAD rewardVideoAD) {
                    LogUtils.i(TAG, "TickAdVideo -> RewardVideoAD --> load ");
                    // The loaded ad is stored before the listener hears 10000, so a caller that
                    // shows the ad from inside that callback finds mRewardVideoAD already set.
                    mRewardVideoAD = rewardVideoAD;
                    mAdListener.onCallback(10000, null);
                }

                @Override
                public void onClicked() {
                    LogUtils.i(TAG, "TickAdVideo -> RewardVideoAD --> clicked ");
                    mAdListener.onCallback(10005, null);
                }

                @Override
                public void onShowed() {
                    // Only logged; neither ad kind forwards a code when the ad is shown.
                    LogUtils.i(TAG, "TickAdVideo -> RewardVideoAD --> showed ");
                }

                @Override
                public void onSkipped() {
                    LogUtils.i(TAG, "TickAdVideo -> RewardVideoAD --> skipped ");
                    mAdListener.onCallback(10012, null);
                }

                @Override
                public void onCompleted() {
                    LogUtils.i(TAG, "TickAdVideo -> RewardVideoAD --> completed ");
                    mAdListener.onCallback(10007, null);
                }

                @Override
                public void onClosed() {
                    LogUtils.i(TAG, "TickAdVideo -> RewardVideoAD --> closed ");
                    mAdListener.onCallback(10009, null);
                }
            });
        } else {
            ADManager.loadFullScreenVideoAD(mActivity, mADConfig, new ADManager.FullScreenVideoListener() {
                @Override
                public void onError(String errorMsg) {
                    LogUtils.i(TAG, "TickAdVideo -> FullScreenVideoAD --> error : " + errorMsg);
                    // Unlike the rewarded branch, the error text is only logged, and the listener
                    // receives null as its message.
                    mAdListener.onCallback(10002, null);
                }

                @Override
                public void onLoaded(FullScreenVideoAD fullScreenVideoAD) {
                    LogUtils.i(TAG, "TickAdVideo -> FullScreenVideoAD --> load ");
                    mFullScreenVideoAD = fullScreenVideoAD;
                    mAdListener.onCallback(10000, null);
                }

                @Override
                public void onClicked() {
                    LogUtils.i(TAG, "TickAdVideo -> FullScreenVideoAD --> clicked ");
                    mAdListener.onCallback(10005, null);
                }

                @Override
                public void onShowed() {
                    LogUtils.i(TAG, "TickAdVideo -> FullScreenVideoAD --> show ");
                }

                @Override
                public void onSkipped() {
                    LogUtils.i(TAG, "TickAdVideo -> FullScreenVideoAD --> skipped ");
                    mAdListener.onCallback(10012, null);
                }

                @Override
                public void onCompleted() {
                    LogUtils.i(TAG, "TickAdVideo -> FullScreenVideoAD --> completed ");
                    mAdListener.onCallback(10007, null);
                }

                @Override
                public void onClosed() {
                    LogUtils.i(TAG, "TickAdVideo -> FullScreenVideoAD --> closed ");
                    mAdListener.onCallback(10009, null);
                }
            });
        }
    }

    @Override
    protected void realShowAd() throws Exception {
        // The base class step runs first. The ad object used next is set only by onLoaded, so this
        // must follow the 10000 callback or it dereferences a null field.
        super.realShowAd();
        if (isReward) {
            mRewardVideoAD.show(mActivity);
        } else {
            mFullScreenVideoAD.show(mActivity);
        }
    }

    @Override
    protected boolean realIsReady() {
        // Returns true whether or not onLoaded has stored an ad, so readiness has to be taken from
        // the load callback.
        return true;
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        // Only the object of the current kind is destroyed. The null check covers a destroy before
        // loading finished, and clearing the field makes a second call do nothing.
        if (isReward) {
            if (mRewardVideoAD != null) {
                mRewardVideoAD.destroy();
            }
            mRewardVideoAD = null;
        } else {
            if (mFullScreenVideoAD != null) {
                mFullScreenVideoAD.destroy();
            }
            mFullScreenVideoAD = null;
        }
    }
}
