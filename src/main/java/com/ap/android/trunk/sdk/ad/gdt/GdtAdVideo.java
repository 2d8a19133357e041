/*
 * Adapts a rewarded video ad from the com.qq.e library to the host AdVideo interface. realCreate
 * builds the RewardVideoAD with a listener that reports 10000 only once the video is cached, 10002
 * on error, 10005 on a click and 10006 on close. Other events, including the reward, are only
 * logged. realLoadAd requests the ad, realIsReady checks that it has not expired, and realShowAd
 * displays it.
 */
package com.ap.android.trunk.sdk.ad.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.json.JSONObject;

public class GdtAdVideo extends AdVideo {

    private final static String TAG = "AD_GDT";
    private RewardVideoAD rewardVideoAD;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "GdtAdVideo::initPlugin()");
    }

    @Override
    protected boolean realIsReady() {
        // The ad is ready only if an ad object exists and SystemClock.elapsedRealtime is more than
        // 1000 ms before the ad's expiry value. For example, with an expiry of 60000 the ad counts
        // as ready up to 58999 and not from 59000 on. This check does not confirm that a load has
        // finished.
        return rewardVideoAD != null && SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000);
    }

    @Override
    protected void realCreate(Activity activity, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "GdtAdVideo::create()");
        JSONObject js = new JSONObject(info);
        String appID = js.getString("appId");
        String posID = js.getString("slotId");

        rewardVideoAD = new RewardVideoAD(activity, appID, posID, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtils.v(TAG, "GdtAdVideo::create() --> onADLoad()");
            }

            @Override
            public void onVideoCached() {
                LogUtils.v(TAG, "GdtAdVideo::create() --> onVideoCached()");
                // Success waits for onVideoCached rather than onADLoad.
                listener.onCallback(10000, null);
            }

            @Override
            public void onADShow() {
                LogUtils.v(TAG, "GdtAdVideo::create() --> onADShow()");
            }

            @Override
            public void onADExpose() {
                LogUtils.v(TAG, "GdtAdVideo::create() --> onADExpose()");
            }

            @Override
            public void onReward() {
                // The reward event is not forwarded to the listener.
                LogUtils.v(TAG, "GdtAdVideo::create() --> onReward()");
            }

            @Override
            public void onADClick() {
                LogUtils.v(TAG, "GdtAdVideo::create() --> onADClick()");
                listener.onCallback(10005, null);
            }

            @Override
            public void onVideoComplete() {
                LogUtils.v(TAG, "GdtAdVideo::create() --> onVideoComplete()");
            }

            @Override
            public void onADClose() {
                LogUtils.v(TAG, "GdtAdVideo::create() --> onADClose()");
                listener.onCallback(10006, null);
            }

            @Override
            public void onError(AdError adError) {
                LogUtils.v(TAG, "GdtAdVideo::create() --> onError()");
                listener.onCallback(10002, "code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
            }
        });

    }

    @Override
    protected void realLoadAd(Map<String, Object> dataMap) throws Exception {
        rewardVideoAD.loadAD();
    }

    @Override
    protected void realShowAd() throws Exception {
        // Base-class bookkeeping runs before showAD; rewardVideoAD is null until realCreate has
        // run.
        super.realShowAd();
        rewardVideoAD.showAD();
    }

}
