/*
 * Map lookups that return a fallback instead of throwing, plus a builder that pairs parallel key
 * and value arrays into a HashMap.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@Keep
public class MapUtils {

    @Keep
    public static String getString(@NonNull Map<String, Object> map, @NonNull String key) {
        // A missing key or a null value makes toString throw; the exception is swallowed, so null
        // is returned.
        String value = null;
        try {
            value = map.get(key).toString();
        } catch (Exception e) {
        }
        return value;
    }

    @Keep
    public static int getInt(@NonNull Map<String, Object> map, @NonNull String key) {
        // -1 comes back for a missing key, a null value or non-integer text: "12" gives 12 and
        // "1.5" gives -1, so a stored -1 cannot be told apart from a failure.
        int value = -1;
        try {
            value = Integer.parseInt(map.get(key).toString());
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Pairs keys[i] with values[i]; both arrays must have the same length.
     */
    public static Map<String, Object> buildMap(String[] keys, Object[] values) {
        Map<String, Object> map = new HashMap<>();
        // The loop runs over keys, so a values array that is too short throws
        // ArrayIndexOutOfBoundsException. A repeated key keeps its last value.
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

}
