package com.ap.android.trunk.sdk.core.utils;

import java.util.HashMap;
import java.util.Map;

public final class MapUtils2 {

    /**
     * Pairs keys[i] with values[i]; both arrays must have the same length.
     */
    public static Map<String, Object> buildMap(String[] keys, Object[] values) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
