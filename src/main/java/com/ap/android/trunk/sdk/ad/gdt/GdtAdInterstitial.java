/*
 * Adapts an interstitial ad from the com.qq.e library to the host AdInterstitial lifecycle:
 * realCreate parses the config and builds the ad with its listener, realLoadAd requests it,
 * realShowAd displays it and realDestroy releases it. Success is reported by ad type: non-video
 * ads report 10000 as soon as they are received, while video ads wait until the video initialises.
 * Failures report 10002 with code and message, clicks 10005 and closing 10006. The listener reads
 * the unifiedInterstitialAD field, so realCreate must have returned before any load starts.
 */
package com.ap.android.trunk.sdk.ad.gdt;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.json.JSONObject;

public class GdtAdInterstitial extends AdInterstitial {
    private final static String TAG = "AD_GDT";
    /**
     * Assigned when the constructor call in realCreate returns; the listener callbacks read this
     * field rather than a local, so they depend on it being set before any callback fires.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "GdtAdInterstitial::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "GdtAdInterstitial::create()");
        // A missing appId or slotId makes getString throw JSONException, which leaves
        // unifiedInterstitialAD unassigned.
        JSONObject js = new JSONObject(info);
        String appID = js.getString("appId");
        String posID = js.getString("slotId");

        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, appID, posID, new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                LogUtils.v(TAG, "GdtAdInterstitial::create() -> onADReceive() : " + unifiedInterstitialAD.getAdPatternType());
                // pattern type 2: video ad, success is reported once the video is initialised
                if (unifiedInterstitialAD.getAdPatternType() == 2) {
                    // The media listener is attached only after the ad is received, so video
                    // events and the delayed 10000 apply to this loaded ad; a video error here
                    // reports 10002 even though the ad itself was received.
                    unifiedInterstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {

                        @Override
                        public void onVideoInit() {
                            LogUtils.v(TAG, "GdtAdInterstitial::create() -> onVideoInit() ");
                            listener.onCallback(10000, null);
                        }

                        @Override
                        public void onVideoLoading() {
                            LogUtils.v(TAG, "GdtAdInterstitial::create() -> onVideoLoading() ");
                        }

                        @Override
                        public void onVideoReady(long l) {
                            LogUtils.v(TAG, "GdtAdInterstitial::create() -> onVideoReady() ");
                        }

                        @Override
                        public void onVideoStart() {
                            LogUtils.v(TAG, "GdtAdInterstitial::create() -> onVideoStart() ");
                        }

                        @Override
                        public void onVideoPause() {
                            LogUtils.v(TAG, "GdtAdInterstitial::create() -> onVideoPause() ");
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtils.v(TAG, "GdtAdInterstitial::create() -> onVideoComplete() ");
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            LogUtils.v(TAG, "GdtAdInterstitial::create() -> onVideoError() ");
                            listener.onCallback(10002, "code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
                        }

                        @Override
                        public void onVideoPageOpen() {
                            LogUtils.v(TAG, "GdtAdInterstitial::create() -> onVideoPageOpen() ");
                        }

                        @Override
                        public void onVideoPageClose() {
                            LogUtils.v(TAG, "GdtAdInterstitial::create() -> onVideoPageClose() ");
                            // Closing the video page reports 10006; onADClosed also reports 10006,
                            // so a video ad may deliver this code from both callbacks.
                            listener.onCallback(10006, null);
                        }
                    });
                } else {
                    // Non-video ads report success immediately on receipt.
                    listener.onCallback(10000, null);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.v(TAG, "GdtAdInterstitial::create() -> onNoAD(): " + adError.getErrorMsg());
                listener.onCallback(10002, "code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtils.v(TAG, "GdtAdInterstitial::create() -> onADOpened() ");
            }

            @Override
            public void onADExposure() {
                LogUtils.v(TAG, "GdtAdInterstitial::create() -> onADExposure() ");
            }

            @Override
            public void onADClicked() {
                LogUtils.v(TAG, "GdtAdInterstitial::create() -> onADClicked() ");
                listener.onCallback(10005, null);
            }

            @Override
            public void onADLeftApplication() {
                LogUtils.v(TAG, "GdtAdInterstitial::create() -> onADLeftApplication() ");
            }

            @Override
            public void onADClosed() {
                LogUtils.v(TAG, "GdtAdInterstitial::create() -> onADClosed() ");
                listener.onCallback(10006, null);
                // The close notification reaches the listener before the library ad is closed.
                unifiedInterstitialAD.close();
            }
        });
        // Applied right after construction, so the setting is in place before realLoadAd requests
        // an ad.
        unifiedInterstitialAD.setVideoPlayPolicy(1);
    }

    @Override
    protected void realLoadAd(Map<String, Object> dataMap) throws Exception {
        LogUtils.v(TAG, "GdtAdInterstitial::loadAd() ");
        unifiedInterstitialAD.loadAD();
    }

    @Override
    protected void realShowAd() throws Exception {
        // Base-class bookkeeping runs before the ad is shown; unifiedInterstitialAD is null if
        // realCreate never ran.
        super.realShowAd();
        LogUtils.v(TAG, "GdtAdInterstitial::showAd() ");
        unifiedInterstitialAD.show();
    }

    @Override
    protected void realDestroy() throws Exception {
        // Base-class teardown runs first, then the library ad is destroyed.
        super.realDestroy();
        LogUtils.v(TAG, "GdtAdInterstitial::destroyAd() ");
        unifiedInterstitialAD.destroy();
    }
}
