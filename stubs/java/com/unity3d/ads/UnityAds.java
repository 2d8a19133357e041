// Stand-in for the Unity Ads SDK (com.unity3d.ads; no registry serves a version with this API, its
// ad service is not rebuilt): the SDK set up once per process for a game, whose placements are
// those of a new game ("video" and "rewardedVideo"). Set up, each becomes ready (and is filled
// again after each show); a shown ad stands over the activity, a tap reports a click, closing it
// reports the ad finished.
package com.unity3d.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adstandin.AdStandIn;

public final class UnityAds {
    private static final List<String> PLACEMENTS = Arrays.asList("video", "rewardedVideo");
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;

    public enum PlacementState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR
    }

    private UnityAds() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** A second set-up is ignored, as the SDK runs for one game per process. */
    public static void initialize(Activity activity, final String gameId, final IUnityAdsExtendedListener eventListener) {
        if (initialized) {
            return;
        }
        if (TextUtils.isEmpty(gameId)) {
            AdStandIn.post(() -> eventListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "no game id"));
            return;
        }
        initialized = true;
        listener = eventListener;
        AdStandIn.post(() -> {
            for (String placementId : PLACEMENTS) {
                // Placements never leave this set, so each stays ready after every show.
                ready.add(placementId);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement '" + placementId + "' is not ready");
            }
            return;
        }
        AdStandIn.showFullScreen(activity, AdStandIn.adView(activity, "Unity Ads " + placementId, 0xFF222222, () -> listener.onUnityAdsClick(placementId)),
                () -> listener.onUnityAdsFinish(placementId, FinishState.COMPLETED));
        listener.onUnityAdsStart(placementId);
    }
}
