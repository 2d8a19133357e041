/*
 * Registers this ad network under the key prefix "gdt", does nothing in realInit, and reports
 * itself available exactly when CoreUtils.isClassExist finds com.qq.e.ads.ADActivity.
 */
package com.ap.android.trunk.sdk.ad.gdt;

import android.content.Context;

import com.ap.android.trunk.sdk.core.base.ad.AdSDK;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.util.Map;

public class GDTSDK extends AdSDK {

    @Override
    protected String getKeyPrefix() {
        return "gdt";
    }

    @Override
    public void realInit(Map<String, Object> dataMap) throws Exception {
    }

    @Override
    public boolean isSDKAvaliable(Context context) {
        return CoreUtils.isClassExist("com.qq.e.ads.ADActivity");
    }

}
