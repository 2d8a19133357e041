/*
 * Formats epoch milliseconds as date-and-time text.
 */
package com.ap.android.trunk.sdk.ad.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    /**
     * Builds a new formatter per call and uses the default time zone with US digits.
     */
    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }
}
