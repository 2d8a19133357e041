// Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it,
// its ad service is not rebuilt): the SDK's settings, and the loaders it makes.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdManager setDirectDownloadNetworkType(int... networkTypes) {
        return this;
    }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
        return this;
    }

    public TTAdManager setAppId(String appId) {
        return this;
    }

    public TTAdManager setName(String appName) {
        return this;
    }

    public TTAdManager isUseTextureView(boolean useTextureView) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
