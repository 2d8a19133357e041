/*
 * Stores string key-value settings and reads them back converted to numeric or boolean types.
 * Every typed getter goes through getString, so a missing key, or a key stored with a null value,
 * gives null, except getInt, which gives 0.
 */
package com.ap.android.trunk.sdk.core.others;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于设置各子SDK需要的特有参数
 */
@Keep
public class ThirdParams {

    private Map<String, String> configs = new HashMap<String, String>();

    public ThirdParams() {

    }

    /**
     * Copies each entry through put into this object's own map, so later changes to the caller's
     * map have no effect here; a null map leaves it empty.
     */
    public ThirdParams(Map<String, String> configs) {
        this();
        if (configs != null) {
            for (String key : configs.keySet()) {
                put(key, configs.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public String getString(String key) {
        if (configs.containsKey(key)) {
            return configs.get(key);
        }
        return null;
    }

    public int getInt(String key) {
        String s = getString(key);
        // A missing key yields 0, not null, so 0 cannot be told apart from absence without
        // contains; a non-numeric string makes Integer.parseInt throw NumberFormatException.
        return (s == null) ? 0 : Integer.parseInt(s);
    }

    public Float getFloat(String key) {
        String s = getString(key);
        return (s == null) ? null : Float.parseFloat(s);
    }

    public Double getDouble(String key) {
        String s = getString(key);
        return (s == null) ? null : Double.parseDouble(s);
    }

    public Long getLong(String key) {
        String s = getString(key);
        return (s == null) ? null : Long.parseLong(s);
    }

    public Boolean getBoolean(String key) {
        String s = getString(key);
        // parseBoolean returns true only for "true" in any letter case, so "yes" or "1" read as
        // false.
        return (s == null) ? null : Boolean.parseBoolean(s);
    }

    public Short getShort(String key) {
        String s = getString(key);
        return (s == null) ? null : Short.parseShort(s);
    }

    public Byte getByte(String key) {
        String s = getString(key);
        return (s == null) ? null : Byte.parseByte(s);
    }

    @Override
    public String toString() {
        // One key=value line per entry, each ending in a newline, in HashMap iteration order.
        StringBuilder sb = new StringBuilder();
        for (String key : configs.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(configs.get(key));
            sb.append("\n");
        }
        return sb.toString();
    }

}
