// Stand-in for the project's repackaged Countly crash-reporter copy (not served by Maven Central): only the members this project calls.
package com.ap.android.trunk.sdk.core.track.crash.ly.count.android.sdk;

public class DeviceId {
    public enum Type {
        OPEN_UDID
    }
}
