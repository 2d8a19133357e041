// Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it,
// its ad service is not rebuilt): the one ad manager of the process.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static TTAdManager manager;

    public static synchronized TTAdManager getInstance(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
