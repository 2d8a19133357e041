// Stand-in for the project's repackaged Countly crash-reporter copy (not served by Maven Central): only the members this project calls.
package com.ap.android.trunk.sdk.core.track.crash.ly.count.android.sdk;

import android.content.Context;
import android.util.Log;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    private String serverUrl;
    private String appKey;
    private String deviceId;
    private DeviceId.Type idMode;
    private boolean started;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void init(Context context, String serverUrl, String appKey, String deviceId, DeviceId.Type idMode) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.idMode = idMode;
        this.started = true;
        Log.i("Countly", "init: serverUrl=" + serverUrl + ", appKey=" + appKey + ", idMode=" + idMode);
    }

    public void e() {
        // Obfuscated name; its meaning is unknown, so this stand-in does nothing.
    }

    public void d() {
        // Obfuscated name; its meaning is unknown, so this stand-in does nothing.
    }

    public void m() {
        // Obfuscated name; its meaning is unknown, so this stand-in does nothing.
    }

    public void l() {
        // Obfuscated name; its meaning is unknown, so this stand-in does nothing.
    }
}
