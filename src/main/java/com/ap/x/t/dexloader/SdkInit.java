package com.ap.x.t.dexloader;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * Start of the embedded SDK. The host's tick plug-in calls init when it starts the tick SDK; until
 * then no ad loads.
 */
public final class SdkInit {
    private static volatile boolean initialized;

    /**
     * A null context leaves the SDK unstarted; a second call changes nothing.
     */
    public static void init(Context context) {
        if (context != null && !initialized) {
            initialized = true;
            LogUtils.i("SdkInit", "tick sdk started");
        }
    }

    /**
     * Reflects only the flag; the context passed in is not read.
     */
    public static boolean isAvailable(Context context) {
        return initialized;
    }
}
