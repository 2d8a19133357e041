/*
 * Holds a log tag and three integer constants for the tick package.
 */
package com.ap.android.trunk.sdk.ad.tick;

public class Utils {
    public static final String TAG = "AD_TICK";

    public static final int NATIVE = 10001;
    public static final int NATIVE_DRAW_VIDEO = 10002;
    public static final int NATIVE_FEED = 10003;
}
