/*
 * Hands out a new AdSdkClient for an app key and id per call.
 */
package com.ap.x.t.analytics.client;

import android.content.Context;

public final class AdSdkFactory {
    public static AdSdkClient create(Context context, String appKey, String appId) {
        return new AdSdkClient(appKey, appId);
    }
}
