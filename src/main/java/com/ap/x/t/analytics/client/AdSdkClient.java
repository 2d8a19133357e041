/*
 * Holds one app's key and id plus a slot, a user id and merged extras, and reports them only as
 * info log lines at init and bindUser.
 */
package com.ap.x.t.analytics.client;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's analytics client of one app: what it knows of the app, its slot and its user.
 */
public final class AdSdkClient {
    private final String appKey;
    private final String appId;
    private final Map<String, Object> extras = new HashMap<>();
    private String slot;
    private String userId;

    AdSdkClient(String appKey, String appId) {
        this.appKey = appKey;
        this.appId = appId;
    }

    public void init() {
        LogUtils.i("AdSdkClient", "client of app " + appId + " (key " + appKey + ")");
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public void setExtras(Map<String, Object> extras) {
        // Merges into the kept map: repeated keys take the new value, and earlier keys stay.
        this.extras.putAll(extras);
    }

    public void bindUser(String userId) {
        this.userId = userId;
        LogUtils.i("AdSdkClient", "user " + userId + " of slot " + slot + ", " + extras);
    }
}
