/*
 * Reads and writes string values in one private SharedPreferences file named by PREFS_NAME,
 * catching and logging any exception so no failure reaches the caller.
 */
package com.ap.android.trunk.sdk.core.track.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * 监测数据存储
 */
public final class TrackPreferences {

    public static final String PREFS_NAME = "excellent_appic_sdk_track";

    private static final String TAG = "TrackSPValueHandler";

    /**
     * commit writes synchronously and its boolean result is ignored; a failure, such as a null
     * context, only logs a warning.
     */
    public static final void putString(Context context, String key, String value) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putString(key, value);
            localEditor.commit();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * Returns defaultValue both when the key is missing and when any exception occurs, for example
     * with a null context.
     */
    public static final String getString(Context context, String key, String defaultValue) {
        String configStr = defaultValue;

        try {
            SharedPreferences appSP = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            configStr = appSP.getString(key, defaultValue);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        return configStr;
    }

}
