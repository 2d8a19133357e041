/*
 * Adapts Unity Ads interstitials to AdInterstitial through the static router in APUnityAD.
 * realCreate registers a listener under this object's hashCode and starts Unity once, using info
 * as the game ID. realLoadAd stores the slot ID and reports 10000 at once if any interstitial
 * placement is already ready. realShowAd shows the first ready placement and marks this instance
 * as the last shown. realDestroy removes the listener registered under the same hashCode.
 */
package com.ap.android.trunk.sdk.ad.unity;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.Map;

public class UnityAdInterstitial extends AdInterstitial {

    private static final String TAG = "AD_UNITY";
    private Activity activity;
    private AdListener listener;
    private String slotId;


    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "UnityAdInterstitial::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {
        this.activity = activity;
        this.listener = listener;
        // The listener is registered before Unity is started, so ready events from that first
        // initialisation can already reach it.
        APUnityAD.registerInterstitialListener(hashCode(), new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsClick(String s) {
                LogUtils.v(TAG, "UnityAdInterstitial::onUnityAdsClick() -> s : " + s);
                listener.onCallback(10005, s);

            }

            @Override
            public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {

            }

            @Override
            public void onUnityAdsReady(String s) {
                LogUtils.v(TAG, "UnityAdInterstitial::onUnityAdsReady() -> s : " + s);
                // The router sends ready events to every registered interstitial, not only to the
                // one last shown.
                listener.onCallback(10004, s);
            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                LogUtils.v(TAG, "UnityAdInterstitial::onUnityAdsFinish() -> s : " + s + "," + finishState);
                listener.onCallback(10006, s);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                LogUtils.v(TAG, "UnityAdInterstitial::onUnityAdsError()" + unityAdsError.toString() + ", " + s);
                // An error is reported only when its placement equals the slotId stored in
                // realLoadAd. Before any load, slotId is null, so no error is forwarded.
                if (s != null && s.equals(slotId)) {
                    listener.onCallback(10002, unityAdsError.toString());
                }
            }
        });
        // Unity is started only by whichever adapter runs while it is uninitialised. Later
        // instances rely on the router's existing listener.
        if (!APUnityAD.isInitialized()) {
            APUnityAD.init(activity, info);// info is the Unity game ID
        }
    }

    @Override
    protected void realLoadAd(Map<String, Object> data) throws Exception {
        this.slotId = (String) data.get("slotId");
        LogUtils.v(TAG, "UnityAdInterstitial::loadAd() -> slotId : " + this.slotId);
        // When nothing is ready yet, no callback is sent here, and the router's later 10004 ready
        // event is what follows.
        if (APUnityAD.isInterstitialReady() != null) {
            listener.onCallback(10000, null);
        }
    }

    @Override
    protected void realShowAd() throws Exception {
        super.realShowAd();
        // The placement shown is the first ready name from intersttialSet, not slotId.
        APUnityAD.showInterstitial(activity, hashCode(), APUnityAD.isInterstitialReady());
    }

    @Override
    protected boolean realIsReady() {
        return APUnityAD.isInterstitialReady() != null;
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        APUnityAD.unregisterInterstitialListener(hashCode());
    }
}
