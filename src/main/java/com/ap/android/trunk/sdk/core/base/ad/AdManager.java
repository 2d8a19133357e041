package com.ap.android.trunk.sdk.core.base.ad;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.Tools;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Hands out the wrapper of an ad platform, a new instance per call, by the class names that the
 * asset 'ad_config.appic' gives each platform: {"gdt": {"sdk": "...", "banner": "...", ...}, ...}.
 * A platform or kind that it does not name, or whose class is not there, gets the NoWrapAds one.
 */
public final class AdManager {
    private static final String TAG = "AdManager";
    private static final String AD_CONFIG = "ad_config.appic";
    private static AdManager instance;

    private final JSONObject wrappers;

    private AdManager(JSONObject wrappers) {
        this.wrappers = wrappers;
    }

    /**
     * Synchronized, so the asset is read and the manager made once. An unreadable or invalid asset
     * leaves an empty map, and every platform then gets the NoWrap fallback.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            JSONObject wrappers = new JSONObject();
            try {
                wrappers = new JSONObject(Tools.readAssetsFile(APCore.getContext(), AD_CONFIG));
            } catch (Exception e) {
                LogUtils.w(TAG, AD_CONFIG + " unreadable: " + e);
            }
            instance = new AdManager(wrappers);
        }
        return instance;
    }

    private <T> T wrapper(String platform, String kind, Class<T> type, T noWrap) {
        try {
            // Any failure yields the fallback. That covers a missing platform or kind, an absent
            // class, no public no-arg constructor, or the wrong type.
            return type.cast(Class.forName(wrappers.getJSONObject(platform).getString(kind)).newInstance());
        } catch (Exception e) {
            LogUtils.i(TAG, "no " + kind + " wrapper for " + platform + ": " + e);
            return noWrap;
        }
    }

    private <T extends AdWrapper> T ad(String platform, String kind, Class<T> type, T noWrap) {
        T ad = wrapper(platform, kind, type, noWrap);
        // initPlugin runs on the fallback as well as on a real wrapper.
        ad.initPlugin();
        return ad;
    }

    /**
     * Starts the SDK of each platform that is there, with the ad mediation config (which holds
     * their app ids); one that fails to start is logged.
     */
    public void initSDKs(Map<String, Object> mediationConfig) {
        // Platforms come from the asset, not from the mediation config. One that throws is logged
        // and the loop goes on.
        for (Iterator<String> it = wrappers.keys(); it.hasNext(); ) {
            AdSDK sdk = getAdSDK(it.next());
            try {
                if (sdk.isSDKAvaliable(APCore.getContext())) {
                    sdk.realInit(mediationConfig);
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "sdk start failed", e);
            }
        }
    }

    public AdSDK getAdSDK(String platform) {
        // The fallback sdk keeps the platform name.
        return wrapper(platform, "sdk", AdSDK.class, new NoWrapAds.NoWrapSdk(platform));
    }

    public AdBanner getAdBanner(String platform) {
        return ad(platform, "banner", AdBanner.class, new NoWrapAds.NoWrapBanner());
    }

    public AdInterstitial getAdInterstitial(String platform) {
        return ad(platform, "interstitial", AdInterstitial.class, new NoWrapAds.NoWrapInterstitial());
    }

    public AdNative getAdNative(String platform) {
        return ad(platform, "native", AdNative.class, new NoWrapAds.NoWrapNative());
    }

    public AdSplash getAdSplash(String platform) {
        return ad(platform, "splash", AdSplash.class, new NoWrapAds.NoWrapSplash());
    }

    public AdVideo getAdVideo(String platform) {
        return ad(platform, "video", AdVideo.class, new NoWrapAds.NoWrapVideo());
    }
}
