package com.ap.x.t.openadsdk.debug.prefs;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class PrefWriter {
    /** Writes the value, as text, under the key into the named preferences, and logs it under the tag. */
    public static void put(String prefName, String key, Object value, String tag) {
        // apply is asynchronous. Reads in this process see the value at once, and the disk write
        // follows later.
        ContextHolder.getApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
                .putString(key, String.valueOf(value)).apply();
        LogUtils.i(tag, prefName + ": " + key + " = " + value);
    }
}
