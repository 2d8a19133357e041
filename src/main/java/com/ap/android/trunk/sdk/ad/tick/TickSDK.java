/*
 * Registers the tick adapter with the AdSDK framework. It supplies the key prefix, starts the
 * com.ap.x.t SDK with the application context, and reports availability by probing for its
 * ADManager class. It also builds the ADConfig that TickAdVideo.realCreate uses.
 */
package com.ap.android.trunk.sdk.ad.tick;

import android.content.Context;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdSDK;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.x.t.ADConfig;
import com.ap.x.t.dexloader.SdkInit;

import java.util.Map;

public class TickSDK extends AdSDK {

    @Override
    protected String getKeyPrefix() {
        return "toutiao_tick";
    }

    /**
     * Starts the embedded SDK, which loads no ad before.
     */
    @Override
    public void realInit(Map<String, Object> map) throws Exception {
        SdkInit.init(APCore.getContext());
    }

    @Override
    public boolean isSDKAvaliable(Context context) {
        // The Context argument is not consulted; availability depends only on whether the class
        // can be found.
        return CoreUtils.isClassExist("com.ap.x.t.ADManager");
    }

    public static ADConfig getADConfig(String groupId, String slotId, int width, int height, boolean isMobileNetworkDirectlyDownload) {
        // Copies the five values unchanged into a fresh ADConfig, with no range or null checks.
        ADConfig adConfig = new ADConfig();
        adConfig.setAdGroup(groupId);
        adConfig.setSlot(slotId);
        adConfig.setWidth(width);
        adConfig.setHeight(height);
        adConfig.setMobileNetworkDirectlyDownload(isMobileNetworkDirectlyDownload); // 是否在移动网络下直接下载apk
        return adConfig;
    }
}
