/*
 * Reads two optional settings from the locally stored config loaded under the "TempConfig" key,
 * and returns a neutral default whenever a value is missing or malformed.
 */
package com.ap.android.trunk.sdk.core.temp;

import android.content.Context;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

/**
 * 临时存放一些配置项
 */
@Keep
public class TempConfig extends APConfig {
    public static final String PARAMS_LOAD_CONFIG_TYPE = "TempConfig";

    public TempConfig(APConfig baseConfig) {
        super(baseConfig.getConfigObject(), baseConfig.getConfigMD5());
    }

    public TempConfig(JSONObject configJSONObject, String configMD5) {
        super(configJSONObject, configMD5);
    }

    public static TempConfig loadLocalConfig(Context context) {
        APConfig baseConfig = CoreUtils.loadConfigFromLocal(context, PARAMS_LOAD_CONFIG_TYPE);
        return new TempConfig(baseConfig);
    }

    /**
     * 是否打开了VIVO智能识别误亲检测功能
     *
     * @return boolean
     */
    public boolean isVIVOSmartTouchOpen() {
        try {
            // org.json getInt throws when the key is absent or not numeric, and the catch turns
            // that into false, so only a stored value of exactly 1 enables the check.
            int value = getConfigObject().getInt("vivo_smart_touch");
            return 1 == value;
        } catch (Exception e) {
            LogUtils.w("TempConfig", e.toString());
        }
        return false;
    }

    /**
     * 开启该功能时vivo系统的误亲概率百分比
     *
     * @return 默认值为0
     */
    public float getVIVOSmartTouchPercent() {
        float percent = 0;
        try {
            String key = "vivo_smart_touch_percent";
            // Going through get().toString().trim() accepts either a JSON number or a numeric
            // string with spaces around it, so " 12.5 " gives 12.5f; a missing key or unparsable
            // text leaves the default 0.
            percent = Float.parseFloat(getConfigObject().get(key).toString().trim());
        } catch (Exception e) {
            LogUtils.w("TempConfig", e.toString());
        }
        return percent;
    }
}
