/*
 * Reports the download engine's fixed version string.
 */
package com.ap.x.t.android.downloadlib;

public final class SdkUtils {
    private static final String VERSION = "1.0.0";

    /** The download engine's version. */
    public static String getVersion() {
        return VERSION;
    }
}
