/*
 * Holds the ad settings map loaded from local storage and exposes typed readers over it, each with
 * its own default. load reads the stored config through CoreUtils and replaces the shared static
 * current instance only when checkEqual reports a difference, calling parse only then. Every
 * reader goes through current.getMap(), so a reader called before load hits a null current,
 * catches the exception and returns its default. Top-level keys split into ad_config (numbers,
 * flags, endpoints), ad_native_config and ad_mediation_config, whose ad_slots map holds one map
 * per slot with ad_type and an ad_mediation sub-map. Missing, null or unparsable values give each
 * method's fallback, and many numeric readers also clamp into a range.
 */
package com.ap.android.trunk.sdk.ad.helper;

import android.content.Context;
import android.util.Base64;

import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.List;
import java.util.Map;

public final class AdConfig extends APConfig {
    public static final String CONFIG_NAME = "AdConfig";

    private static final String LOG_TAG = "ADConfig";
    /**
     * Shared by every static reader and set only by load, so it stays null until load runs and
     * keeps the previous instance when a reloaded config compares equal.
     */
    private static AdConfig current;

    /**
     * Copies the loaded config's object and MD5 into the base class; parse is not called here,
     * load does that.
     */
    private AdConfig(APConfig apConfig) {
        super(apConfig.getConfigObject(), apConfig.getConfigMD5());
    }

    public static AdConfig load(Context context) {

        APConfig apConfig = CoreUtils.loadConfigFromLocal(context, CONFIG_NAME);

        AdConfig newConfig = new AdConfig(apConfig);
        // checkEqual is given the old instance, which is null on the first load; parse runs only
        // for a new or changed config, so an unchanged reload keeps the already parsed instance.
        if(!newConfig.checkEqual(current)) {
            current = newConfig;
            current.parse();
        }

        return current;
    }

    public static boolean isAdEnabled() {
        try {
            // Accepts a number or a string whose text parses to exactly 1; a missing key throws
            // NullPointerException on toString and is reported as disabled.
            return Integer.parseInt(current.getMap().get("ad").toString()) == 1;
        } catch (Exception ignored) {}

        return false;
    }

    public static Map<String, Object> getAdSlots() {
        try {
            return (Map<String, Object>) ((Map) current.getMap().get("ad_mediation_config")).get("ad_slots");
        } catch (Exception ignored) {}

        return null;
    }

    public static Map<String, Object> getMediationConfig() {
        try {
            return (Map<String, Object>) current.getMap().get("ad_mediation_config");
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * Any value type is turned into text; a missing key or a missing mediation map gives null.
     */
    public static String getMediationValue(String key) {
        try {
            return (String) getMediationConfig().get(key).toString();
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * Returns the first slot key whose ad_type equals incentivized, in the slots map's iteration
     * order; with no slots or no match it returns an empty string, not null.
     */
    public static String getIncentivizedSlot() {
        Map<String, Object> slots = getAdSlots();
        if(slots != null) {
            for (String slot : slots.keySet()) {
                String type = getSlotAdType(slot);
                if (type != null && type.equals("incentivized")) {
                    return slot;
                }
            }
        }
        return "";
    }

    private static Map<String, Object> getAdConfigMap() {
        try {
            return (Map<String, Object>) current.getMap().get("ad_config");
        } catch (Exception ignored) {}
        return null;
    }

    private static Map<String, Object> getNativeConfigMap() {
        try {
            return (Map<String, Object>) current.getMap().get("ad_native_config");
        } catch (Exception ignored) {}
        return null;
    }

    private static String getSpullApi() {
        try {
            return (String) getAdConfigMap().get("ad_spull_api").toString();
        } catch (Exception ignored) {}
        return null;
    }

    private static String getSpushApi() {
        try {
            return (String) getAdConfigMap().get("ad_spush_api").toString();
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Values below 1 are raised to 1, and a missing or unparsable value also gives 1, e.g. 0 or -4
     * become 1 and 7 stays 7.
     */
    public static int getAdInt(String key)
    {
        try {
            int ret = Integer.parseInt(getAdConfigMap().get(key).toString());
            return Math.max(1, ret);
        } catch (Exception ignored) {}
        return 1;
    }

    /**
     * Parsed values are floored at 1, while a missing or unparsable value falls back to 30, so a
     * stored 0 gives 1, not 30.
     */
    public static int getBannerRefreshInterval()
    {
        try {
            int ret = Integer.parseInt(getAdConfigMap().get("ad_banner_refresh_interval").toString());
            return Math.max(1, ret);
        } catch (Exception ignored) {}
        return 30;
    }

    /**
     * Same floor of 1 as getAdInt but with fallback 10, e.g. "abc" gives 10 and "-2" gives 1.
     */
    public static int getAdIntDefault10(String key) {
        try {
            int ret = Integer.parseInt(getAdConfigMap().get(key).toString());
            return Math.max(1, ret);
        } catch (Exception ignored) {}
        return 10;
    }

    /**
     * Defaults to on: only a value that parses to 0 or less turns the flag off, and a missing key
     * or non-numeric text returns true.
     */
    public static boolean isAdFlagOn(String key) {
        try {
            int initFlag = Integer.parseInt(getAdConfigMap().get(key).toString());
            return initFlag > 0;
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Negative values become 0 and missing or unparsable ones become 5, e.g. -3 gives 0, 0 gives
     * 0, 12 gives 12.
     */
    public static int getAdIntNonNegative(String key)
    {
        try {
            int ret = Integer.parseInt(getAdConfigMap().get(key).toString());
            return Math.max(0, ret);
        } catch (Exception ignored) {}
        return 5;
    }

    public static String getNativeRequestApi() {
        try {
            return (String) getNativeConfigMap().get("ad_native_reqapi").toString();
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Clamped to 10..60: 5 gives 10, 90 gives 60, 30 stays 30; if parseInt throws, the initial 10
     * is returned, since parsing is the only step that can fail.
     */
    public static int getRequestTimeout(){
        int timeout = 10;
        try {
            timeout = Integer.parseInt(getAdConfigMap().get("ad_request_timeout").toString());
            timeout = Math.max(10, timeout);
            timeout = Math.min(60, timeout);
        } catch (Exception ignored) {}
        return timeout;
    }
    /**
     * Parsed as a double with a floor of 1.0, so 0.5 gives 1.0 and 2.5 stays 2.5; the fallback is
     * 3.
     */
    public static double getSplashWaitTime()
    {
        try {
            double s = Double.parseDouble(getAdConfigMap().get("ad_splash_wait_time").toString());
            return Math.max(1.0, s);
        } catch (Exception ignored) {}
        return 3;
    }

    /**
     * The unchecked cast does not check element types; each element is later turned into text with
     * toString.
     */
    private static List getImageUrls() {
        try {
            List<String> imgs = (List<String>)getAdConfigMap().get("ad_resource_image_url");
            return imgs;
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Takes the second-to-last entry of ad_resource_image_url and Base64-decodes it; a missing
     * list, a list with fewer than two entries or bad Base64 throws, is logged, and the built-in
     * address is returned.
     */
    public static String getVoiceImageUrl() {
        try {
            List imgs = getImageUrls();
            return new String(Base64.decode(imgs.get(imgs.size() - 2).toString(), Base64.DEFAULT));
        } catch (Exception ignored) {
            LogUtils.w(LOG_TAG, ignored.toString());
        }
        return "https://img.sdk-host.example/static/sdk/ka_voice.png";
    }

    /**
     * Same as getVoiceImageUrl but reads the last entry, so together the two readers rely on the
     * list ending with the voice image followed by the silent image.
     */
    public static String getVoiceSilentImageUrl() {
        try {
            List imgs = getImageUrls();
            return new String(Base64.decode(imgs.get(imgs.size() - 1).toString(), Base64.DEFAULT));
        } catch (Exception ignored) {
            LogUtils.w(LOG_TAG, ignored.toString());
        }
        return "https://img.sdk-host.example/static/sdk/ka_voice_silent.png";
    }


    /**
     * Clamped to 1..10: 0 gives 1, 15 gives 10, 4 stays 4; the fallback is 3.
     */
    public static int getSplashShowTime()
    {
        try {
            int ret = Integer.parseInt(getAdConfigMap().get("ad_splash_show_time").toString());
            ret = Math.max(1, ret);
            return Math.min(10, ret);
        } catch (Exception ignored) {}
        return 3;
    }

    /**
     * A slot entry that is not a map makes the cast throw, which is caught and gives null, so
     * readers built on this method treat it like a missing slot.
     */
    private static Map<String, Object> getSlotConfig(String slotId) {
        Map<String, Object> slots = getAdSlots();
        if (slots == null) {
            return null;
        }

        try {
            return (Map<String, Object>) slots.get(slotId);
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Reads the slot's ad_type as text; null when the slots map, the slot or the key is missing.
     */
    public static String getSlotAdType(String slotId) {
        if (getAdSlots() == null) {
            return null;
        }
        try {
            Map<String, Object> slot = (Map<String, Object>) getAdSlots().get(slotId);
            return (String) slot.get("ad_type").toString();
        } catch (Exception ignored) {
        }
        return null;
    }

    public static Map<String, Object> getSlotMediation(String slotId) {
        Map<String, Object> slotConfig = getSlotConfig(slotId);
        if (slotConfig == null) {
            return null;
        }
        try {
            return (Map<String, Object>) slotConfig.get("ad_mediation");
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Allowed unless the slot's mediation map holds the video network limit key with a value other
     * than 1 after trimming; a missing slot, mediation map or key all give true.
     */
    public static boolean isToutiaoVideoNetworkAllowed(String slotId) {
        Map<String, Object> slotConfig = getSlotConfig(slotId);
        if (slotConfig == null) {
            return true;
        }
        try {
            Map<String, Object> mediation = (Map<String, Object>) slotConfig.get("ad_mediation");
            String allowNetwork = (String) mediation.get("toutiao_video_network_limit").toString();
            return allowNetwork == null || allowNetwork.trim().equals("1");
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Same rule as the method above, reading the tick video network limit key instead.
     */
    public static boolean isToutiaoTickVideoNetworkAllowed(String slotId) {
        Map<String, Object> slotConfig = getSlotConfig(slotId);
        if (slotConfig == null) {
            return true;
        }
        try {
            Map<String, Object> mediation = (Map<String, Object>) slotConfig.get("ad_mediation");
            String allowNetwork = (String) mediation.get("toutiao_tick_video_network_limit").toString();
            return allowNetwork == null || allowNetwork.trim().equals("1");
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * isTickAd picks which mediation key is read; the value must be stored as an Integer, so a
     * string "1" or a Long fails the cast and, like a missing key failing to unbox, yields false.
     */
    public static boolean isExpressEnabled(String slotId, boolean isTickAd) {
        Map<String, Object> slotConfig = getSlotConfig(slotId);
        if (slotConfig == null) {
            return false;
        }
        try {
            Map<String, Object> mediation = (Map<String, Object>) slotConfig.get("ad_mediation");
            if(isTickAd) {
                int isExpressEnabled = (Integer) mediation.get("toutiao_tick_express");
                return isExpressEnabled == 1;
            }
            else {
                int isExpressEnabled = (Integer) mediation.get("toutiao_express");
                return isExpressEnabled == 1;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * A missing slot, mediation map or key throws inside the try, is logged and gives 0.
     */
    public static int getNativeVideoLandingpageStyle(String slotId) {
        try {
            return Integer.parseInt(getSlotMediation(slotId).get("native_video_landingpage_style").toString());
        } catch (Exception ignored) {
            LogUtils.w(LOG_TAG, ignored.toString());
        }
        return 0;
    }

    public static int getNativeVideoUnderwayStyle(String slotId) {
        try {
            return Integer.parseInt(getSlotMediation(slotId).get("native_video_underway_style").toString());
        } catch (Exception ignored) {
            LogUtils.w(LOG_TAG, ignored.toString());
        }
        return 0;
    }

    /**
     * Falls back to 5 when the slot, mediation map or key is missing; the value is not clamped, so
     * 0 or negative values pass through.
     */
    public static int getNativeVideoSkipInterval(String slotId) {
        try {
            return Integer.parseInt(getSlotMediation(slotId).get("native_video_skip_interval").toString());
        } catch (Exception ignored) {
            LogUtils.w(LOG_TAG, ignored.toString());
        }
        return 5;
    }

    /**
     * On only for a value whose trimmed text is 1; a missing slot gives false without logging,
     * while a missing mediation map or key is logged and gives false.
     */
    public static boolean isDeeplinkTipEnabled(String slotId) {
        Map<String, Object> slotConfig = getSlotConfig(slotId);
        if (slotConfig == null) {
            return false;
        }
        try {
            Map<String, Object> mediation = (Map<String, Object>) slotConfig.get("ad_mediation");
            String value = (String) mediation.get("native_landingpage_deeplink_tip").toString();
            return value != null && value.trim().equals("1");
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return false;
    }

    /**
     * A missing slot or mediation map gives an empty string, but a present map without the title
     * key gives null because the value is cast, not turned into text; a non-string value fails the
     * cast and gives an empty string.
     */
    public static String getDeeplinkTipTitle(String slotId) {
        Map<String, Object> slotConfig = getSlotConfig(slotId);
        if (slotConfig == null) {
            return "";
        }
        try {
            Map<String, Object> mediation = (Map<String, Object>) slotConfig.get("ad_mediation");
            return (String) mediation.get("native_landingpage_deeplink_tip_title");
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Enabled only for a value that parses to exactly 1.
     */
    public static boolean isActiveWallEnabled() {
        try {
            return Integer.parseInt(getAdConfigMap().get("ad_active_wall").toString()) == 1;
        } catch (Exception ignored) {}

        return false;
    }

    /**
     * A missing endpoint gives an empty string here, while the native request API reader gives
     * null.
     */
    public static String getActiveWallApi() {
        try {
            return (String) getAdConfigMap().get("ad_active_wall_api").toString();
        } catch (Exception ignored) {}
        return "";
    }

    public static String getActiveWallReportApi() {
        try {
            return (String) getAdConfigMap().get("ad_active_wall_report_api").toString();
        } catch (Exception ignored) {}
        return "";
    }
}
