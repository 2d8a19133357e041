package com.ap.android.trunk.sdk.tick;

import android.content.Context;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;

import org.json.JSONObject;

/**
 * Tick 配置加载
 */

public final class TickClearJsConfig extends APConfig {

    /**
     * 配置类型
     */
    public static final String CONFIG_TYPE = "TickConfig";

    private static final String CLEAR_JS_FUNCTION =
            "function(){" +
                    "var tag=document.querySelector('.pangolin');" +
                    "if(tag!==null)tag.parentNode.removeChild(tag);" +
                    "}";

    private static String DEFAULT_JS_URL = "https://img.cdn-host.example/static/s/d.js";
    private static String clearJsCache;
    private static final String DEFAULT_CONFIG_TYPE = "TickConfig";

    private static TickClearJsConfig instance;


    private boolean isLoading = false;

    private TickClearJsConfig(JSONObject obj, String configMD5) {
        super(obj, configMD5);
    }

    /**
     * 加载配置
     *
     * @param context Context
     * @return TickClearJsConfig
     */
    public static TickClearJsConfig loadConfig(Context context) {
        APConfig config = CoreUtils.loadConfigFromLocal(context, DEFAULT_CONFIG_TYPE);
        if (!config.checkEqual(instance)) {
            instance = new TickClearJsConfig(
                    config.getConfigObject(),
                    config.getConfigMD5()
            );
            instance.parse();
        }
        return instance;
    }

    private static String getClearJsUrl() {
        String result = null;
        try {
            result = instance.getMap().get("tick_tt_lp_js").toString().trim();
        } catch (Exception e) {
            // do nothing
        }
        if (result == null || result.equals("")) {
            //如果没有获取到自定义的URL就使用默认的
            result = DEFAULT_JS_URL;
        }
        return result;
    }


    /**
     * 获取清除LandingPage广告水印的js代码
     *
     * @param context Context
     * @return 已下载的js代码，未下载时返回内置的js代码
     */
    public final String getClearJsFunction(Context context) {
        if (!isLoading) {
            if (clearJsCache == null) {
                isLoading = true;
                try {
                    LogUtils.i(DEFAULT_CONFIG_TYPE, "get clear logo js from url: "+getClearJsUrl());
                    CoreUtils.volleyGetUrl(context, getClearJsUrl(), new VolleyListener<String>() {
                        @Override
                        public void success(String s) {
                            cacheClearJs(s);
                        }

                        @Override
                        public void error(String msg) {

                        }

                        @Override
                        public void cancel() {

                        }

                        private void cacheClearJs(String s) {
                            if (s != null && !TextUtils.isEmpty(s)) {
                                clearJsCache = s;
                            }
                        }

                        @Override
                        public void before() {
                        }

                        @Override
                        public void after() {
                            isLoading = false;
                        }
                    });
                } catch (Exception e) {
                } finally {
                    isLoading = false;
                }
            }

        }
        if (clearJsCache != null) {
            return clearJsCache;
        } else {
            return CLEAR_JS_FUNCTION;
        }
    }

}
