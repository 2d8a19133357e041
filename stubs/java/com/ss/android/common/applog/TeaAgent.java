// Stand-in for the ByteDance AppLog SDK (not served by Maven Central): only the members this project calls.
package com.ss.android.common.applog;

import android.util.Log;

public class TeaAgent {
    private static TeaConfig config;
    private static boolean started;
    private static boolean debug;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        started = true;
        Log.i("TeaAgent", "init: appName=" + config.appName + ", channel=" + config.channel + ", aid=" + config.aid);
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
