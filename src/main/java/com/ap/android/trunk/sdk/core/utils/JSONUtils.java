package com.ap.android.trunk.sdk.core.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JSONUtils {

    /**
     * Null when the object is null or the key is missing.
     */
    public static String getString(JSONObject object, String key) {
        try {
            // A null object throws a NullPointerException here, which the catch turns into null,
            // the same as for a missing key.
            return object.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * -1 when the object is null, the key is missing or the value is not a number.
     */
    public static int getInt(JSONObject object, String key) {
        try {
            // A stored -1 and a missing key give the same result.
            return object.getInt(key);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Null when the object is null, the key is missing or the value is not an array.
     */
    public static JSONArray getJsonArray(JSONObject object, String key) {
        try {
            return object.getJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Nested objects become maps and arrays become lists; JSON null becomes null.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // Keys come in the JSONObject's own iteration order. The map is a HashMap and does not
        // keep that order.
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested values are converted recursively, so deeply nested input means a deep call
            // stack.
            map.put(key, toJava(object.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        // List order follows array index order.
        for (int i = 0; i < array.length(); i++) {
            list.add(toJava(array.get(i)));
        }
        return list;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL is a sentinel object, not Java null. Mapping it to null lets callers
        // test a value with == null.
        return value == JSONObject.NULL ? null : value;
    }
}
