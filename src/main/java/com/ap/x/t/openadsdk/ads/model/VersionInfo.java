/*
 * Reads and writes the version JSON of the SDK's packages. fromJson keeps each item's name, and
 * toJsonString writes the same shape back, so the version and names round-trip.
 */
package com.ap.x.t.openadsdk.ads.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A version of the SDK's packages: {"version": "1.2", "items": [{"name": ...}]}.
 */
public class VersionInfo {
    public String version;
    private final List<PkgItem> items = new ArrayList<>();

    public List<PkgItem> getItems() {
        return items;
    }

    public boolean isValid() {
        return version != null && !version.isEmpty();
    }

    public static VersionInfo fromJson(JSONObject json) {
        VersionInfo info = new VersionInfo();
        // optString yields "" when "version" is absent, which isValid treats as not valid.
        info.version = json.optString("version");
        JSONArray array = json.optJSONArray("items");
        // A missing "items" array leaves the list empty instead of failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            PkgItem item = new PkgItem();
            item.name = array.optJSONObject(i).optString("name");
            info.items.add(item);
        }
        return info;
    }

    public String toJsonString() {
        JSONArray array = new JSONArray();
        try {
            for (PkgItem item : items) {
                array.put(new JSONObject().put("name", item.name));
            }
            return new JSONObject().put("version", version).put("items", array).toString();
        } catch (Exception e) {
            // Any exception while building the JSON yields null instead of a string.
            return null;
        }
    }

    public static class PkgItem {
        public String name;
    }
}
