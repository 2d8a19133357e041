/*
 * Gives typed read access to the stored "TrackingConfig" JSON. This covers on/off flags, library
 * IDs and keys, report settings with fallback defaults, and a nested Firebase object kept as a
 * string field. Both constructors are private, so instances come only from loadLocalConfig. Each
 * getter reads the underlying JSON object again, so values match that object at call time. APTrack
 * calls the public getters and repeats several of the private ones inline.
 */
package com.ap.android.trunk.sdk.core.track;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.JSONUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingConfig extends APConfig {
    public static final String PARAMS_LOAD_CONFIG_TYPE = "TrackingConfig";

    private TrackingConfig(JSONObject configJSONObject, String configMD5) {
        super(configJSONObject, configMD5);
    }

    private TrackingConfig(APConfig baseConfig) {
        // Keeps the JSON object and MD5 of the generic config that CoreUtils.loadConfigFromLocal
        // returns for this type key.
        this(baseConfig.getConfigObject(), baseConfig.getConfigMD5());
    }

    public static TrackingConfig loadLocalConfig(Context context) {
        return new TrackingConfig(CoreUtils.loadConfigFromLocal(context, PARAMS_LOAD_CONFIG_TYPE));
    }

    private boolean isTrackingEnabled() {
        // This and the other is*Enabled methods treat only an int value of exactly 1 as enabled;
        // 0, 2 or any other value means disabled.
        return JSONUtils.getInt(getConfigObject(), "tracking") == 1;
    }

    private static final String DEFAULT_REPORT_API = "api_6001";
    private static final String DEFAULT_TIMESYNC_API = "api_6002";


    private boolean isTdEnabled() {
        return JSONUtils.getInt(getConfigObject(), "tracking_td") == 1;
    }

    private boolean isBugEnabled() {
        return JSONUtils.getInt(getConfigObject(), "tracking_bug") == 1;
    }

    public final String getBugServer() {
        return JSONUtils.getString(getConfigObject(), "tracking_bug_server");
    }

    public final String getBugKey() {
        return JSONUtils.getString(getConfigObject(), "tracking_bug_key");
    }

    private String getTdId() {
        return JSONUtils.getString(getConfigObject(), "tracking_td_id");
    }

    private String getReportApi() {
        String apiReport = JSONUtils.getString(getConfigObject(), "tracking_report_api");
        // Only null selects the default; an empty string is returned unchanged.
        return null == apiReport ? DEFAULT_REPORT_API : apiReport;
    }

    private String getTimesyncApi() {
        String apiTime = JSONUtils.getString(getConfigObject(), "tracking_timesync_api");
        return null == apiTime ? DEFAULT_TIMESYNC_API : apiTime;
    }

    private static final int DEFAULT_STATUS_SIZE = 50;

    private int getReportStatusSize() {
        int statusSize = JSONUtils.getInt(getConfigObject(), "tracking_report_status_size");
        // For example, -5 gives 50 and 30 stays 30; APTrack.saveTrackData uses the same rule as
        // its cap on stored records.
        return statusSize <= 0 ? DEFAULT_STATUS_SIZE : statusSize; // 默认50
    }

    private static final int DEFAULT_REPORT_INTERVAL = 10;

    public final int getReportInterval() {
        int reportInterval = JSONUtils.getInt(getConfigObject(), "tracking_report_interval");
        // APTrack multiplies this by 1000 to get the delay of its first report, so a stored 0
        // gives 10 and a 10000 ms delay.
        return reportInterval <= 0 ? DEFAULT_REPORT_INTERVAL : reportInterval; // 默认为10s
    }

    public final List<Integer> getStatusCodes() {
        // A new list is built on every call, so callers may change it freely.
        List<Integer> ls = new ArrayList<>();
        JSONArray jsonArray = JSONUtils.getJsonArray(getConfigObject(), "tracking_status_code");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Entries that getInt cannot read as an int are skipped, so a partly malformed
                    // array still yields its readable codes; a missing array yields an empty list,
                    // which APTrack treats as accepting every code.
                    int code = jsonArray.getInt(i);
                    ls.add(code);
                } catch (Exception e) {
                }
            }
        }
        return ls;
    }

    private boolean isUmEnabled() {
        return JSONUtils.getInt(getConfigObject(), "tracking_um") == 1;
    }

    private String getUmId() {
        return JSONUtils.getString(getConfigObject(), "tracking_um_id");
    }

    private int getUmType() {
        return JSONUtils.getInt(getConfigObject(), "tracking_um_type");
    }

    private boolean isAppsflyerEnabled() {
        return JSONUtils.getInt(getConfigObject(), "tracking_appsflyer") == 1;
    }

    private String getAppsflyerId() {
        return JSONUtils.getString(getConfigObject(), "tracking_appsflyer_id");
    }

    private boolean isAdjustEnabled() {
        return JSONUtils.getInt(getConfigObject(), "tracking_aj") == 1;
    }

    private String getAdjustToken() {
        return JSONUtils.getString(getConfigObject(), "tracking_aj_app_token");
    }

    private boolean isTtEnabled() {
        return JSONUtils.getInt(getConfigObject(), "tracking_tt") == 1;
    }

    private int getTtAppId() {
        // Any NumberFormatException from a non-numeric value reaches the caller, since nothing
        // here catches it.
        return Integer.parseInt(JSONUtils.getString(getConfigObject(), "tracking_tt_app_id"));
    }

    private String getTtName() {
        return JSONUtils.getString(getConfigObject(), "tracking_tt_name");
    }

    private boolean isFirebaseEnabled() {
        return JSONUtils.getInt(getConfigObject(), "tracking_firebase") == 1;
    }

    /**
     * Api Key
     *
     * @return String
     */
    private String getFirebaseApiKey() {
        // Each Firebase getter calls getFirebaseConfig, so the nested JSON string is parsed again
        // on every read.
        return JSONUtils.getString(getFirebaseConfig(), "API_KEY");
    }


    /**
     * Google App ID
     *
     * @return String
     */
    private String getFirebaseAppId() {
        return JSONUtils.getString(getFirebaseConfig(), "GOOGLE_APP_ID");
    }

    /**
     * Project ID
     *
     * @return String
     */
    private String getFirebaseProjectId() {
        return JSONUtils.getString(getFirebaseConfig(), "PROJECT_ID");
    }

    /**
     * Database Url
     *
     * @return String
     */
    private String getFirebaseDatabaseUrl() {
        return JSONUtils.getString(getFirebaseConfig(), "DATABASE_URL");
    }

    /**
     * 发送者 ID
     *
     * @return String
     */
    private String getFirebaseSenderId() {
        return JSONUtils.getString(getFirebaseConfig(), "GCM_SENDER_ID");
    }

    /**
     * Storage Bucket
     *
     * @return String
     */
    private String getFirebaseStorageBucket() {
        return JSONUtils.getString(getFirebaseConfig(), "STORAGE_BUCKET");
    }

    /**
     * Firebase的配置
     *
     * @return JSONObject
     */
    final JSONObject getFirebaseConfig() {
        try {
            String firebaseConfig = JSONUtils.getString(getConfigObject(), "tracking_firebase_config");
            // The nested config is stored as a string and parsed on each call; invalid JSON is
            // logged and null is returned, which the Firebase getters then pass on to
            // JSONUtils.getString.
            return new JSONObject(firebaseConfig);
        } catch (JSONException e) {
            LogUtils.w("TrackConfig", e.toString());
            return null;
        }
    }
}
