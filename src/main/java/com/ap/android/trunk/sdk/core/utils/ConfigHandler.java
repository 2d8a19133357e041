/*
 * Keeps named configurations, each paired with an MD5 string, in two static in-memory maps backed
 * by shared preferences. getConfig fills the maps lazily from a stored JSON wrapper holding
 * "config" and "config_md5". loadRemoteConfig sends the current MD5 to the "api_101" request and
 * passes a parsed reply to saveConfig, which updates both maps and rewrites the stored wrapper.
 * Storage keys are scoped by app id and channel id through buildConfigKey, and the maps are plain
 * HashMaps without locking.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

import com.ap.android.trunk.sdk.core.APCore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigHandler {
    private static final String TAG = "ConfigHandler";
    private static final String configApiId = "api_101";
    /**
     * Config objects by caller key; getConfig and saveConfig write an entry here together with its
     * MD5 in configMd5Cache, and clearCache empties both.
     */
    private static Map<String, JSONObject> configCache = new HashMap<>();
    private static Map<String, String> configMd5Cache = new HashMap<>();

    private static Map<String, JSONObject> getConfigCache() {
        return configCache;
    }

    private static Map<String, String> getConfigMd5Cache() {
        return configMd5Cache;
    }

    public static void clearCache() {
        configCache.clear();
        configMd5Cache.clear();
    }

    /**
     * Preferences are read only when the cached object or MD5 is missing or the MD5 is blank; a
     * parse failure is logged and the maps stay as they were, so the returned APConfig may carry
     * nulls.
     */
    public static APConfig getConfig(Context context, String configKey) {
        if (configCache.get(configKey) == null
                || configMd5Cache.get(configKey) == null
                || configMd5Cache.get(configKey).trim().equals("")) {
            String config = PrefsUtils.getString(context, buildConfigKey(context, configKey), "");
            if (!config.equals("")) {
                try {
                    JSONObject configJson = new JSONObject(config);
                    // A stored wrapper lacking "config" or "config_md5" throws here, before either
                    // map is touched.
                    JSONObject localConfig = (JSONObject) configJson.get("config");
                    String configMd5 = configJson.getString("config_md5");

                    configCache.put(configKey, localConfig);
                    configMd5Cache.put(configKey, configMd5);
                } catch (JSONException e) {
                    LogUtils.w(TAG, e.toString());
                }
            }
        }

        return new APConfig(configCache.get(configKey), configMd5Cache.get(configKey));
    }

    public static void loadRemoteConfig(Context context, final String configKey, final ConfigLoadListener listener) {
        LogUtils.v(TAG, "load config from remote：" + configKey);

        // The current MD5 travels with the request so the server can compare it; on a first run it
        // may be null.
        Map<String, Object> paramMap = MapUtils.buildMap(
                new String[]{"config_type", "config_md5"},
                new Object[]{configKey, getConfig(context, configKey).getConfigMD5()}
        );

        ApiRequester.request(context, configApiId, true, paramMap, new VolleyListener() {

            @Override
            public void success(Object response) {
                final String responseStr = (String) response;
                LogUtils.v(TAG, "load " + configKey + " config content success...");
                // A reply that is not JSON with both "config" and "config_md5" lands in the catch
                // and is reported as up to date rather than as an error.
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject configJson = jsonObject.getJSONObject("config");
                    String configMD5 = jsonObject.getString("config_md5");

                    // Saving before notifying means the listener already sees the new values
                    // through getConfig.
                    ConfigHandler.saveConfig(APCore.getContext(), configKey, configJson, configMD5);

                    listener.loadConfigSuccess(responseStr);

                } catch (Exception e) {
                    listener.localConfigUpToDate();
                    LogUtils.v(TAG, "local " + configKey + " config is already up to date");
                }
            }

            @Override
            public void error(String data) {
                LogUtils.v(TAG, "config " + configKey + " load failed：" + data);

                listener.loadConfigFail(data);
            }

            @Override
            public void before() {

            }

            @Override
            public void after() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Returns without touching memory or storage when the config or MD5 is null or the MD5 is
     * empty, so this method cannot replace a stored entry with a blank one.
     */
    public static void saveConfig(Context context, String configKey, JSONObject configJson, String configMd5) {
        if (configJson == null
                || configMd5 == null
                || configMd5.equals("")) return;

        LogUtils.v(TAG, "save config to local：configKey:" + configKey + "，config:" + configJson + "，configMD5:" + configMd5);

        configCache.put(configKey, configJson);
        configMd5Cache.put(configKey, configMd5);

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("config", configJson);
            resultJson.put("config_md5", configMd5);
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }

        PrefsUtils.putString(context, buildConfigKey(context, configKey), resultJson.toString());

        LogUtils.v(TAG, "save config success...");
    }

    /**
     * Falls back to AppIdUtils when APCore has no app or channel id; app id "a1", channel "c2" and
     * key "core" give "a1-c2-core".
     */
    private static String buildConfigKey(Context context, String configKey) {
        String appId = APCore.getAppID();
        if (appId == null) appId = AppIdUtils.getAppId(context);
        String channelId = APCore.getChannelID();
        if (channelId == null) channelId = AppIdUtils.getChannelId(context);

        return appId + "-" + channelId + "-" + configKey;
    }
}
