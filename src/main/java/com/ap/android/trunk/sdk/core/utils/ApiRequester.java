/*
 * Builds the endpoint URL for an API key from the "CoreConfig" configuration and sends a POST
 * request whose body merges device parameters with the caller's payload. request reads host and
 * route through CoreConfig. For three specific keys it falls back to built-in Base64-encoded
 * defaults when the configured values are missing. It then checks the joined URL against a pattern
 * and queues an EncryptedRequest through VolleyHelper. The listener always gets before() first,
 * then either error() and after() for a rejected URL, or whatever the queued request reports.
 * getUrl does the same lookup without any fallback.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

// api统一请求器
public final class ApiRequester {
    private static final String TAG = "APIHandler";

    /**
     * Requests for this key fall back to a randomly picked default host and the default config
     * route when the configured host is null or does not start with "http".
     */
    private static final String DEFAULT_API_KEY = "api_101";

    /**
     * These encoded values are only decoded with Base64 at the moment they are used as fallbacks.
     */
    private static final String defaultConfigRoute = "Z2F0ZS9jZmc=";
    private static final String adHostDefault = "aHR0cHM6Ly9nLmFwcGljcGxheS5jb20v";
    private static final String adRouteDefault = "bXlhcGkvcmVxdWVzdA==";

    // sdk fetch api default
    private static final String FETCH_API_KEY = "sg_fetch_api";
    // ad api default
    private static final String AD_API_KEY = "api_1001";

    // 默认的hosts，获取配置时随机选取其中一个
    private static final String[] defaultHosts = {
            "aHR0cHM6Ly9nYXRlLmF0b21oaWtlLmNvbS8=",
            "aHR0cHM6Ly9zZXR0aW5ncy5hdG9taGlrZS5jb20v"
    };

    /**
     * Joins the configured host and route for the module directly, without the per-key fallbacks
     * that request applies.
     */
    public static String getUrl(Context context, String module) {
        APConfig coreConfig = ConfigHandler.getConfig(context, "CoreConfig");
        CoreConfig config = new CoreConfig(coreConfig.getConfigObject(), coreConfig.getConfigMD5());
        return config.getApiHost(module) + config.getApiRoute(module);
    }

    /*
     * 随机选取一个默认的host.
     */
    private static String pickDefaultHost() {
        // Starts as the first entry, so the first host is still returned if the random pick
        // throws.
        String defaultHost = defaultHosts[0];
        try {
            int hostLens = defaultHosts.length;
            Random random = new Random();
            // With the two-entry array, nextInt(2) yields 0 or 1, so each default host is chosen
            // with equal chance.
            int index = random.nextInt(hostLens);
            defaultHost = defaultHosts[index];
            return defaultHost;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }

        return defaultHost;
    }


    /**
     * App API requester
     */
    public static void request(@NonNull Context context, @NonNull String apiKey, boolean silent, Map<String, Object> payload, @NonNull VolleyListener<String> listener) {
        // As VolleyHelper does: before() on the calling thread, so each after() has its before().
        listener.before();
        APConfig coreConfig = ConfigHandler.getConfig(context, "CoreConfig");
        JSONObject obj = coreConfig.getConfigObject();
        String coreConfigMD5 = coreConfig.getConfigMD5();
        CoreConfig config = new CoreConfig(obj, coreConfigMD5);
        String host = config.getApiHost(apiKey);
        String route = config.getApiRoute(apiKey);
        LogUtils.i(TAG, "apiKey: " + apiKey + ", host: " + host + ", route: " + route);
        if ((host == null || !host.startsWith("http")) && apiKey != null && apiKey.equals(DEFAULT_API_KEY)) {
            // 配置的host无效时，使用默认写死的url获取配置
            host = new String(Base64.decode(pickDefaultHost(), Base64.DEFAULT));
            route = new String(Base64.decode(defaultConfigRoute, Base64.DEFAULT));
            LogUtils.v(TAG, "use default url to load config...");
        }
        // SDK 自身域名切换.
        if (host == null && route == null && apiKey != null
                                          && apiKey.equals(FETCH_API_KEY)) {
            host = "https://t.adgateway.example/";
            route = "gate/switch";
        }

        // API 聚合
        if(host == null && route == null && apiKey != null
                && apiKey.equals(AD_API_KEY)){
            host = new String(Base64.decode(adHostDefault, Base64.DEFAULT));
            route = new String(Base64.decode(adRouteDefault, Base64.DEFAULT));
            LogUtils.i(TAG, "use default url to load api ad.");
        }
        String url = host + route;
        LogUtils.i(TAG, "request url: " + url);
        boolean useProxy = config.isApiProxy(apiKey);
        // 对原始的URL 进行校验
        Pattern p = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
        Matcher m = p.matcher(url);
        boolean b = m.matches();
        if (!b) {
            listener.error("invalid URL.");
            listener.after();
            return;
        }
        String params = buildParams(payload, silent);
        VolleyHelper.addRequest(context, new EncryptedRequest(Request.Method.POST, url, params, useProxy, listener));
    }

    // 用于构建post请求的body体
    private static String buildParams(Map<String, Object> payload, boolean silent) {
        // Device parameters go in first, so a payload entry with the same key replaces the
        // collected device value; a null payload sends device parameters only.
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> params = ParamsHolder.getInstance().collectDeviceParams(silent);
        body.putAll(params);
        if (payload != null) {
            body.putAll(payload);
        }
        return new JSONObject(body).toString();
    }


}
