package com.ap.x.t.others.info;

import android.content.Context;

import com.ap.x.t.d.ads.SessionConfig;

/**
 * Reads only what SessionConfig holds at the call; nothing is cached here.
 */
public final class AppKeyProvider {
    /** The key the SDK knows this app under: the app id applied last, null before any. */
    public static String getAppKey(Context context) {
        return SessionConfig.currentAppId;
    }
}
