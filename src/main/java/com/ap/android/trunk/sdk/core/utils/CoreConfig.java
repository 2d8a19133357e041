/*
 * Reads typed settings from an APConfig's JSON object. Entries under "core_apis" give a host group
 * id, a Base64 route and a proxy flag; the group id selects an array under "core_hosts", from
 * which getApiHost picks one Base64 host at random. Debug checks need "debug_mode" equal to 1 and
 * then consult "debug_devices". Lookup errors are swallowed and give null or false, except
 * isDebugOpenToAll, which answers true on error while debug mode is on.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.util.Base64;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CoreConfig extends APConfig {
    public static final String TAG = "CoreConfig";

    public CoreConfig(JSONObject configJson, String md5) {
        super(configJson, md5);
    }

    public CoreConfig(APConfig baseConfig) {
        this(baseConfig.getConfigObject(), baseConfig.getConfigMD5());
    }

    public String getApiHost(String apiId) {
        String host = null;

        try {
            String apiHostId = getConfigObject()
                    .getJSONObject("core_apis")
                    .getJSONObject(apiId)
                    .getString("host");

            JSONArray array = getConfigObject()
                    .getJSONObject("core_hosts")
                    .getJSONArray(apiHostId);

            // An empty host array leaves host null.
            int hostCount = array.length();
            if (hostCount > 0) {
                // Picks an index uniformly; with three hosts nextInt(3) yields 0, 1 or 2, so calls
                // are spread across the listed hosts.
                host = array.getString(new Random().nextInt(hostCount));
                // The picked entry is Base64 text, decoded here as UTF-8.
                host = new String(Base64.decode(host, Base64.DEFAULT), "utf-8");
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }

        return host;
    }

    public String getApiRoute(String apiId) {
        String route = null;
        try {
            route = getConfigObject()
                    .getJSONObject("core_apis")
                    .getJSONObject(apiId)
                    .getString("route");
            route = new String(Base64.decode(route, Base64.DEFAULT), "utf-8");
        } catch (Exception ignored) {
        }

        return route;
    }

    /**
     * Only an integer 1 under "proxy" counts; a missing API entry or a non-numeric value gives
     * false.
     */
    public boolean isApiProxy(String apiId) {
        try {
            int proxy = getConfigObject()
                    .getJSONObject("core_apis")
                    .getJSONObject(apiId)
                    .getInt("proxy");
            return proxy == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isDebugMode() {
        boolean isDebugMode = false;

        try {
            isDebugMode = getConfigObject().getInt("debug_mode") == 1;
        } catch (Exception ignored) {
        }

        return isDebugMode;
    }

    /**
     * Needs debug mode and a non-empty id; list entries are trimmed before an exact,
     * case-sensitive match, and a missing or malformed "debug_devices" gives false.
     */
    public boolean isDebugDevice(String imei) {
        if (!isDebugMode()) return false;

        if (imei == null || imei.equals("")) return false;

        boolean listed = false;

        try {
            JSONArray array = getConfigObject().getJSONArray("debug_devices");
            for (int i = 0; i < array.length(); i++) {
                if (array.getString(i).trim().equals(imei)) {
                    listed = true;
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        return listed;
    }

    /**
     * In debug mode a missing or empty "debug_devices", or one that cannot be read as an array,
     * opens debug to every device; outside debug mode the answer is false.
     */
    public boolean isDebugOpenToAll() {
        if (!isDebugMode()) return false;

        boolean isOpenToAll = false;

        try {
            if (!getConfigObject().has("debug_devices")
                    || (getConfigObject().getJSONArray("debug_devices").length() == 0)) {
                isOpenToAll = true;
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            isOpenToAll = true;
        }

        return isOpenToAll;
    }

    /**
     * Null when "core_auth_api" is absent.
     */
    public String getAuthApi() {
        String authApi = null;
        try {
            authApi = getConfigObject().getString("core_auth_api");
        } catch (Exception ignored) {
        }

        return authApi;
    }
}
