package com.ap.android.trunk.sdk.core.base.ad;

import android.content.Context;

import java.util.Map;

/**
 * One ad platform's SDK: whether it is there, and the keys under which the ad config holds its app
 * ID (in ad_mediation_config) and a slot's placement IDs and weights (in the slot's ad_mediation),
 * each named after the platform's key prefix, e.g. "toutiao_native_placementid".
 */
public abstract class AdSDK {
    private String wrapperedSDKName;

    protected abstract String getKeyPrefix();

    /**
     * Receives the mediation config. An exception here is logged by AdManager.initSDKs.
     */
    public abstract void realInit(Map<String, Object> params) throws Exception;

    /**
     * Checked before realInit. When false, initSDKs skips the platform.
     */
    public abstract boolean isSDKAvaliable(Context context);

    protected void setWrapperedSDKName(String sdkName) {
        this.wrapperedSDKName = sdkName;
    }

    /**
     * The prefix is only joined to a suffix: prefix "p" gives "p_appid". The prefix must therefore
     * match the config's keys exactly.
     */
    public String getAppIDKey() {
        return getKeyPrefix() + "_appid";
    }

    public String getPlacementKey() {
        return getKeyPrefix() + "_placementid";
    }

    public String getPlacementWeightKey() {
        return getKeyPrefix() + "_weight";
    }

    public String getNativePlacmentKey() {
        return getKeyPrefix() + "_native_placementid";
    }

    public String getNativePlacementWeightKey() {
        return getKeyPrefix() + "_native_weight";
    }

    public String getNativeAssetsTypePlacementKey() {
        return getKeyPrefix() + "_native_assets_type";
    }

    public String getVideoPlacementKey() {
        return getKeyPrefix() + "_video_placementid";
    }

    public String getVideoPlacementWeightKey() {
        return getKeyPrefix() + "_video_weight";
    }

}
