package com.ap.x.t.openadsdk.ads.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to an ad request: {"templates": [...]}.
 */
public class AdResponse {
    public List<AdTemplate> templates;

    /** Null when the answer is no such JSON. */
    public static AdResponse fromJson(String data) {
        // Any parse failure gives null, never a partial list. That includes a missing "templates"
        // array and a non-object entry.
        try {
            JSONArray array = new JSONObject(data).getJSONArray("templates");
            AdResponse response = new AdResponse();
            response.templates = new ArrayList<>();
            // Keeps the server's order. Loaders use index 0.
            for (int i = 0; i < array.length(); i++) {
                response.templates.add(AdTemplate.fromJson(array.getJSONObject(i)));
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
