package com.ap.android.trunk.sdk.core.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A remote config as stored: its JSON object and the MD5 the server gave it. Either may be null
 * when nothing is stored yet.
 */
public class APConfig {
    private static final String TAG = "APConfig";

    private final JSONObject configObject;
    private final String configMD5;
    /**
     * Starts empty, so getMap gives an empty map rather than null before parse.
     */
    private Map<String, Object> map = new HashMap<>();

    public APConfig(JSONObject configObject, String configMD5) {
        this.configObject = configObject;
        this.configMD5 = configMD5;
    }

    public JSONObject getConfigObject() {
        return configObject;
    }

    public String getConfigMD5() {
        return configMD5;
    }

    public boolean isNotEmpty() {
        // A null object and {} both count as empty.
        return configObject != null && configObject.length() > 0;
    }

    /**
     * Two configs are the same when they carry the same MD5; null is never the same.
     */
    public boolean checkEqual(APConfig other) {
        if (other == null) {
            return false;
        }
        // Two configs whose MD5 are both null count as the same.
        return configMD5 == null ? other.configMD5 == null : configMD5.equals(other.configMD5);
    }

    /**
     * Turns the JSON object into nested maps and lists for getMap.
     */
    public void parse() {
        // If the conversion throws, the earlier map stays in place.
        try {
            map = configObject == null ? new HashMap<String, Object>() : JSONUtils.toMap(configObject);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    public Map<String, Object> getMap() {
        return map;
    }

    @Override
    public String toString() {
        try {
            // Indents by 4 spaces. A null object throws here and prints as "null".
            return configObject.toString(4);
        } catch (Exception e) {
            return String.valueOf(configObject);
        }
    }
}
