/*
 * Holds the log tag used by the TT adapter classes, plus four integer constants.
 */
package com.ap.android.trunk.sdk.ad.tt;

public class Utils {

    public final static String TAG = "AD_TT";

    public static final int NATIVE_TEMPLATE_FEED = 10000;
    public static final int NATIVE = 10001;
    public static final int NATIVE_DRAW_VIDEO = 10002;
    public static final int NATIVE_FEED = 10003;
}
