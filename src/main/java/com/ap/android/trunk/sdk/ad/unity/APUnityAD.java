/*
 * Routes events from the single Unity Ads listener registered in init to the adapter objects,
 * choosing the target by placement name. Names in intersttialSet go to interstitial listeners
 * keyed by hash code, and names in videoSet go to the one video listener. Ready events go to every
 * registered interstitial listener. Click, state, start, finish and error events go only to the
 * listener whose hash code showInterstitial recorded last. All state is static, so every adapter
 * instance shares it.
 */
package com.ap.android.trunk.sdk.ad.unity;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APUnityAD  {

    /**
     * Keyed by the adapter's hashCode(). Registering again with the same key replaces the earlier
     * listener, and unregistering removes only that key.
     */
    private static Map<Integer, IUnityAdsExtendedListener> interstitialListenerMap = new HashMap<Integer, IUnityAdsExtendedListener>();
    /**
     * Only one video listener is held. Setting a new one drops the previous one, and setting null
     * stops video forwarding.
     */
    private static IUnityAdsExtendedListener videoListener;
    /**
     * Both lists are fixed. Their order is the order in which the readiness checks try names, so
     * the first ready name wins.
     */
    private static List<String> intersttialSet = Arrays.asList("video", "defaultZone", "defaultVideoAndPictureZone");
    private static List<String> videoSet = Arrays.asList("rewardedVideo", "rewardedVideoZone", "incentivizedZone");

    /**
     * Set by showInterstitial and 0 until the first show. If no listener is registered under this
     * value, the lookup returns null and the event is dropped.
     */
    private static int recentlyShowedInterstitialHashCode;

    private static IUnityAdsExtendedListener getRecentlyShowedInterstitialListener() {
        IUnityAdsExtendedListener listener = interstitialListenerMap.get(recentlyShowedInterstitialHashCode);
        return listener;
    }

    public static void registerInterstitialListener(int hashCode, IUnityAdsExtendedListener interstitialListener) {
        interstitialListenerMap.put(hashCode, interstitialListener);
    }

    public static void unregisterInterstitialListener(int hashCode) {
        interstitialListenerMap.remove(hashCode);
    }

    public static void setVideoListener(IUnityAdsExtendedListener _videoListener) {
        videoListener = _videoListener;
    }

    public static boolean isInitialized() {
        return UnityAds.isInitialized();
    }

    public static void init(final Activity activity, final String gameID) {
        UnityAds.initialize(activity, gameID, new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsClick(String s) {
                // Each event is tested against both lists, so a name found in neither reaches no
                // one. The null checks skip forwarding when no matching listener exists.
                if (intersttialSet.contains(s) && getRecentlyShowedInterstitialListener() != null) {
                    getRecentlyShowedInterstitialListener().onUnityAdsClick(s);
                }
                if (videoSet.contains(s) && videoListener != null) {
                    videoListener.onUnityAdsClick(s);
                }
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
                if (intersttialSet.contains(s) && getRecentlyShowedInterstitialListener() != null) {
                    getRecentlyShowedInterstitialListener().onUnityAdsPlacementStateChanged(s, placementState, placementState1);
                }
                if (videoSet.contains(s) && videoListener != null) {
                    videoListener.onUnityAdsPlacementStateChanged(s, placementState, placementState1);
                }
            }

            @Override
            public void onUnityAdsReady(String s) {
                LogUtils.v("ADUNITY", "onUnityAdsReady()1 s:" + s);
                if (intersttialSet.contains(s)) {
                    // An exception from one listener is caught and printed, so the remaining
                    // interstitial listeners still receive the ready event.
                    for (Map.Entry<Integer, IUnityAdsExtendedListener> entry : interstitialListenerMap.entrySet()) {
                        try {
                            entry.getValue().onUnityAdsReady(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (videoSet.contains(s) && videoListener != null) {
                    videoListener.onUnityAdsReady(s);
                }
            }

            @Override
            public void onUnityAdsStart(String s) {
                if (intersttialSet.contains(s) && getRecentlyShowedInterstitialListener() != null) {
                    getRecentlyShowedInterstitialListener().onUnityAdsStart(s);
                }
                if (videoSet.contains(s) && videoListener != null) {
                    videoListener.onUnityAdsStart(s);
                }
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                if (intersttialSet.contains(s) && getRecentlyShowedInterstitialListener() != null) {
                    getRecentlyShowedInterstitialListener().onUnityAdsFinish(s, finishState);
                }
                if (videoSet.contains(s) && videoListener != null) {
                    videoListener.onUnityAdsFinish(s, finishState);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                if (intersttialSet.contains(s) && getRecentlyShowedInterstitialListener() != null) {
                    getRecentlyShowedInterstitialListener().onUnityAdsError(unityAdsError, s);
                }
                if (videoSet.contains(s) && videoListener != null) {
                    videoListener.onUnityAdsError(unityAdsError, s);
                }
            }
        });
    }

    /**
     * Returns the first name in intersttialSet that Unity reports ready, or null if none is ready.
     * For example, if only "defaultZone" is ready, "defaultZone" is returned. Callers use this
     * name as the placement to show.
     */
    public static String isInterstitialReady() {
        String res = null;
        for (String r : intersttialSet) {
            if (UnityAds.isReady(r)) {
                res = r;
                break;
            }
        }
        return res;
    }

    /**
     * Works like isInterstitialReady over videoSet. If only "incentivizedZone" is ready, that name
     * is returned.
     */
    public static String isVideoReady() {
        String res = null;
        for (String r : videoSet) {
            if (UnityAds.isReady(r)) {
                res = r;
                break;
            }
        }
        return res;
    }

    public static void showInterstitial(Activity activity, int hashcode, String placementID) {
        // The hash code is recorded before show so that the start, finish, click and error events
        // that follow are routed to this caller's listener.
        recentlyShowedInterstitialHashCode = hashcode;
        UnityAds.show(activity, placementID);
    }

    public static void showVideo(Activity activity, String placementID) {
        UnityAds.show(activity, placementID);
    }
}
