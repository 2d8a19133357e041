/*
 * Keeps core settings as strings, floats and ints in one private SharedPreferences file. The
 * static string accessors take a Context on each call, while an instance keeps the Context from
 * its constructor. Both forms open the file through prefs, so they read and write the same
 * entries.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Core SDK settings in one private preferences file. Reads fall back to the default and writes
 * are dropped when the preferences cannot be opened (for example with a null context); failures
 * are only logged.
 */
public final class PrefsUtils {

    /**
     * Renaming this points every member at another file, so values saved under the old name are no
     * longer read.
     */
    public static final String PREFS_NAME = "excellent_appic_sdk_core";

    private static final String TAG = "PrefsUtils";

    /**
     * Used by every instance method; when it is null, prefs throws inside each try, so reads give
     * their default and writes are lost.
     */
    private final Context context;

    public PrefsUtils(Context context) {
        this.context = context;
    }

    public static void putString(Context context, String key, String value) {
        try {
            // apply updates the in-memory copy at once and writes to disk later, so a read right
            // after this already sees the value.
            prefs(context).edit().putString(key, value).apply();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        try {
            // A missing key gives defaultValue; a key holding another type throws
            // ClassCastException, which is caught so the default comes back.
            return prefs(context).getString(key, defaultValue);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public void putString(String key, String value) {
        putString(context, key, value);
    }

    /**
     * 0 when the key is missing.
     */
    public float getFloat(String key) {
        try {
            // Also 0 when the key holds a non-float value, since the cast failure lands in the
            // catch.
            return prefs(context).getFloat(key, 0f);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return 0f;
        }
    }

    public void putFloat(String key, float value) {
        try {
            prefs(context).edit().putFloat(key, value).apply();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * 0 when the key is missing.
     */
    public int getInt(String key) {
        try {
            return prefs(context).getInt(key, 0);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return 0;
        }
    }

    public void putInt(String key, int value) {
        try {
            prefs(context).edit().putInt(key, value).apply();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * The one place the file is opened, so all members share the same name and private mode.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
