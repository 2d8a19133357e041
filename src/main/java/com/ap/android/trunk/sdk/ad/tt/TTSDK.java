/*
 * Registers the openadsdk adapter under the key prefix "toutiao" and reports it available only
 * when the TTAdManager class can be found. realInit does nothing.
 */
package com.ap.android.trunk.sdk.ad.tt;

import android.content.Context;

import com.ap.android.trunk.sdk.core.base.ad.AdSDK;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.util.Map;

public class TTSDK extends AdSDK {

    @Override
    protected String getKeyPrefix() {
        return "toutiao";
    }

    @Override
    public void realInit(Map<String, Object> data) throws Exception {

    }

    @Override
    public boolean isSDKAvaliable(Context context) {
        return CoreUtils.isClassExist("com.bytedance.sdk.openadsdk.TTAdManager");
    }
}
