// Stand-in for the GDT ad SDK (com.qq.e; no registry serves it, its ad service is not rebuilt): a
// reward video that loads one plain ad, valid for 30 minutes, and shows it full screen; a tap
// reports a click, closing it reports the video watched, the reward and the close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

public class RewardVideoAD {
    private static final long VALID_MILLIS = 30 * 60 * 1000;
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.answer(posId, () -> listener.onError(AdError.noAd(posId)), () -> {
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** When the loaded ad expires, on the elapsedRealtime clock; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (SystemClock.elapsedRealtime() >= expireTimestamp) {
            listener.onError(new AdError(4014, "no loaded ad to show"));
            return;
        }
        expireTimestamp = 0;
        // Any close reports the video watched and the reward, where the real SDK rewards only a
        // video watched long enough.
        AdStandIn.showFullScreen((Activity) context, AdStandIn.adView(context, "GDT reward video " + posId, 0xFF3366CC, listener::onADClick), () -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
        listener.onADShow();
        listener.onADExpose();
    }
}
