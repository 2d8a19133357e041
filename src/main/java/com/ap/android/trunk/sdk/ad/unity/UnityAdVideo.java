/*
 * Adapts Unity Ads video to AdVideo. realCreate installs this instance's listener as APUnityAD's
 * single video listener, records itself in the static videoOwner, and starts Unity if it is not
 * initialised. Load, show and readiness all use the first ready name in videoSet. Because only one
 * video listener exists, the most recently created instance receives all video events. realDestroy
 * clears the listener only while this instance is still the owner.
 */
package com.ap.android.trunk.sdk.ad.unity;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.Map;

public class UnityAdVideo extends AdVideo {


    private static final String TAG = "AD_UNITY";
    private Activity activity;
    private AdListener listener;
    private String placementId = "";
    /**
     * Records which instance last set the shared video listener, so destroying an older instance
     * leaves a newer instance's listener in place.
     */
    private static UnityAdVideo videoOwner;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "UnityAdVideo::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {
        this.activity = activity;
        this.listener = listener;
        LogUtils.v(TAG, "UnityAdVideo::create() -> info : " + info);
        // Set together with the listener, so videoOwner and the router's video listener always
        // refer to the same instance.
        videoOwner = this;
        APUnityAD.setVideoListener(new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsClick(String s) {
                LogUtils.v(TAG, "UnityAdVideo::onUnityAdsClick() -> s : " + s);
                listener.onCallback(10005, s);
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {

            }

            @Override
            public void onUnityAdsReady(String s) {
                LogUtils.v(TAG, "UnityAdVideo::onUnityAdsReady() -> s : " + s);
                listener.onCallback(10004, s);
            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                LogUtils.v(TAG, "UnityAdVideo::onUnityAdsFinish() -> s : " + s + "," + finishState);
                // Every finish state, whether completed, skipped or error, sends 10009 with no
                // message.
                listener.onCallback(10009, null);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                LogUtils.v(TAG, "UnityAdVideo::onUnityAdsError()" + unityAdsError.toString() + ", " + s);
                // Unlike the interstitial adapter, this does not compare the placement name. Every
                // error the router forwards for a videoSet name reaches the listener as 10008.
                listener.onCallback(10008, unityAdsError.toString());
            }
        });
        if (!APUnityAD.isInitialized()) {
            APUnityAD.init(activity, info);// info is the Unity game ID
        }
    }

    @Override
    protected void realLoadAd(Map<String, Object> data) throws Exception {
        LogUtils.v(TAG, "UnityAdVideo::loadAd()");
        // If no video placement is ready yet, nothing is sent here. The router's 10004 ready event
        // arrives later instead.
        if (APUnityAD.isVideoReady() != null) {
            listener.onCallback(10000, null);
        }
    }

    @Override
    protected void realShowAd() throws Exception {
        super.realShowAd();
        LogUtils.v(TAG, "UnityAdVideo::showAd()");
        // The placement shown is the first ready name from videoSet.
        APUnityAD.showVideo(activity, APUnityAD.isVideoReady());
    }

    @Override
    protected boolean realIsReady() {
        LogUtils.v(TAG, "UnityAdVideo::isReady()");
        boolean ready = APUnityAD.isVideoReady() != null;
        return ready;
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        LogUtils.v(TAG, "UnityAdVideo::realDestroy()");
        // Clears the shared listener only if no newer video instance has since set its own.
        if (videoOwner == this) {
            videoOwner = null;
            APUnityAD.setVideoListener(null);
        }
    }
}
