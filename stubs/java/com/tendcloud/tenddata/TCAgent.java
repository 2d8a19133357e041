// Stand-in for the TalkingData analytics SDK (not served by Maven Central): only the members this project calls.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = true;

    private static String appId;
    private static String channelId;
    private static boolean started;
    private static boolean reportUncaughtExceptions;

    public static void init(Context context, String appId, String channelId) {
        TCAgent.appId = appId;
        TCAgent.channelId = channelId;
        started = true;
        if (LOG_ON) {
            Log.i("TCAgent", "init: appId=" + TCAgent.appId + ", channel=" + TCAgent.channelId);
        }
    }

    /**
     * Stored only; the real SDK then reports uncaught exceptions.
     */
    public static void setReportUncaughtExceptions(boolean enabled) {
        reportUncaughtExceptions = enabled;
    }
}
