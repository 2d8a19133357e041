package com.ap.x.t.openadsdk.debug;

import android.util.Log;

/**
 * Reads Android's per-tag log level. Nothing here changes it.
 */
public final class DebugFlags {
    /** Whether debug logging is on for this tag (setprop log.tag.<tag> DEBUG). */
    public static boolean isEnabled(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}
