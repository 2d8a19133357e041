/*
 * Registers Unity Ads under the key prefix "unity" and reports it available when the UnityAds
 * class can be found. realInit does nothing, because the ad adapters start Unity themselves.
 */
package com.ap.android.trunk.sdk.ad.unity;

import android.content.Context;

import com.ap.android.trunk.sdk.core.base.ad.AdSDK;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.util.Map;

public class UnitySDK extends AdSDK {

    @Override
    protected String getKeyPrefix() {
        return "unity";
    }

    @Override
    public void realInit(Map<String, Object> data) throws Exception {

    }

    @Override
    public boolean isSDKAvaliable(Context context) {
        return CoreUtils.isClassExist("com.unity3d.ads.UnityAds");
    }
}
