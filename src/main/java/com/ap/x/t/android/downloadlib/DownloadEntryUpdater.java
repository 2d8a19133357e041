package com.ap.x.t.android.downloadlib;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.ap.x.t.android.download.cache.DownloadEnv;

import java.util.Map;

/**
 * Keeps values per download model id (e.g. ext_value, force_update), as "id.name" in the
 * engine's preferences.
 */
public final class DownloadEntryUpdater {
    private static SharedPreferences prefs;

    /** Opens the preferences; needs the engine's context. */
    public static synchronized void prepare() {
        Context context = DownloadEnv.getAppContext();
        // With no context nothing opens, and update drops values until a later prepare succeeds.
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences("download_entries", Context.MODE_PRIVATE);
        }
    }

    public static synchronized void update(String id, ContentValues values) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> value : values.valueSet()) {
            // Each value is kept as String.valueOf text, so null becomes "null"; example: id 7,
            // force_update true gives "7.force_update" = "true".
            editor.putString(id + "." + value.getKey(), String.valueOf(value.getValue()));
        }
        // apply writes in the background and reports no failure.
        editor.apply();
    }
}
