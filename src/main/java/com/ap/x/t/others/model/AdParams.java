package com.ap.x.t.others.model;

import org.json.JSONObject;

/**
 * The parameters of the SDK's ad requests that the host's API (api_7004) gives for an ad group:
 * the app id and name this SDK knows the app under.
 */
public final class AdParams {
    public final String appId;
    public final String appName;

    private AdParams(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    /** Null when the answer is no JSON or names no app id. */
    public static AdParams parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // optString gives an empty string for a missing key, so a missing app id and an empty
            // one both end in null.
            String appId = json.optString("app_id");
            // A missing app_name becomes an empty string, not null.
            return appId.isEmpty() ? null : new AdParams(appId, json.optString("app_name"));
        } catch (Exception e) {
            return null;
        }
    }

    public String describe() {
        return "app_id=" + appId + ", app_name=" + appName;
    }
}
