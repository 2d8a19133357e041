/*
 * Starts a crash reporter and a set of third-party analytics and attribution SDKs for an
 * Application, driven by a TrackingConfig. initTrackIfEnabled first registers ActivityCallbacks,
 * then reads integer flags from the config object and sets up each enabled SDK in a fixed order:
 * crash reporting, Umeng, TalkingData, AppsFlyer, Adjust and TeaAgent. A flag must equal 1, and
 * every SDK but the crash reporter also needs CoreUtils.isClassExist to pass for its entry class.
 * The private per-SDK helpers repeat those setup blocks but read no flag, and only the Firebase
 * helper uses the separate Firebase config object. App IDs, tokens and names come from config
 * keys, and the channel passed to Umeng, TalkingData and TeaAgent comes from
 * APCore.getChannelID().
 */
package com.ap.android.trunk.sdk.core.track;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.track.crash.ly.count.android.sdk.Countly;
import com.ap.android.trunk.sdk.core.track.crash.ly.count.android.sdk.DeviceId;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.JSONUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 监测第三方库调用类
 */
public final class TrackInvoker {

    private static final String TAG = "TrackInvoker";

    /**
     * Runs the same Countly sequence as the tracking_bug block in initTrackIfEnabled, with neither
     * a flag check nor a class check; the server and app key are logged before they are used.
     */
    private static void initCrashIfEnabled(Application application, TrackingConfig trackingConfig) {
        // 初始化Bug上报组件
        LogUtils.i(TAG, "TrackInvoker -> initCrashIfEnabled()");
        LogUtils.i(TAG, "enable crash report with params: bugServer: "
                + trackingConfig.getBugServer() + ", bugAppKey: " + trackingConfig.getBugAppKey());
        // The five-argument call receives the bug server, the app key, null and the OPEN_UDID
        // device-id type, and the four argument-free calls come after it, each made through a
        // fresh Countly.a() call.
        Countly.a().a(application, trackingConfig.getBugServer(),
                trackingConfig.getBugAppKey(), null, DeviceId.Type.OPEN_UDID);
        Countly.a().e();
        Countly.a().d();
        Countly.a().m();
        Countly.a().l();
    }

    /**
     * Each block is independent: an SDK whose flag is not 1, or whose class check fails, is
     * skipped and the rest still run. An exception thrown inside one block ends the method, so the
     * blocks after it are not run.
     */
    private static void initTrackIfEnabled(Application application, TrackingConfig trackingConfig) {
        LogUtils.i(TAG, "TrackInvoker -> initTrack()");
        // Registered before any flag is read, so the lifecycle callbacks are in place even when
        // every tracking flag is off.
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks());

        // 是否采集bug
        boolean isEnableCrashReport = JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_bug") == 1;
        // Unlike the blocks below there is no isClassExist check here, since Countly is imported
        // from this SDK's own package.
        if (isEnableCrashReport) {
            // 初始化Bug上报组件
            LogUtils.i(TAG, "TrackInvoker -> initCrashIfEnabled()");
            LogUtils.i(TAG, "enable crash report with params: bugServer: "
                    + trackingConfig.getBugServer() + ", bugAppKey: " + trackingConfig.getBugAppKey());
            Countly.a().a(application, trackingConfig.getBugServer(),
                    trackingConfig.getBugAppKey(), null, DeviceId.Type.OPEN_UDID);
            Countly.a().e();
            Countly.a().d();
            Countly.a().m();
            Countly.a().l();
        }

        // 是否采集um
        boolean isEnableUmengAnalytics = JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_um") == 1;
        // The && short-circuits, so isClassExist is evaluated only when tracking_um is 1; the
        // later blocks follow the same pattern.
        if (isEnableUmengAnalytics && CoreUtils.isClassExist("com.umeng.commonsdk.UMConfigure")) {
            // 初始化友盟组件
            LogUtils.i(TAG, "TrackInvoker -> initUmengIfEnabled()");
            UMConfigure.init(application, JSONUtils.getString(
                    trackingConfig.getConfigObject(), "tracking_um_id"), APCore.getChannelID(),
                    UMConfigure.DEVICE_TYPE_PHONE, "");
            // For example, tracking_um_type 0 selects E_UM_NORMAL, 1 selects E_UM_GAME, and any
            // other value, such as 2, leaves the MobclickAgent scenario type unset.
            int umType = JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_um_type");
            if (umType == 0) {
                MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
            } else if (umType == 1) {
                MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_GAME);
            }
        }

        // 是否采集talking data
        boolean isEnableTalkingData = JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_td") == 1;
        if (isEnableTalkingData && CoreUtils.isClassExist("com.tendcloud.tenddata.TCAgent")) {
            // 初始化talking data组件
            LogUtils.i(TAG, "TrackInvoker -> initTalkingDataIfEnabled()");
            // Set before TCAgent.init so the value is already in place when init runs;
            // uncaught-exception reporting is switched on only after init.
            TCAgent.LOG_ON = false;
            TCAgent.init(application, JSONUtils.getString(
                    trackingConfig.getConfigObject(), "tracking_td_id"), APCore.getChannelID());
            TCAgent.setReportUncaughtExceptions(true);
        }

        // 是否采集appsflyer
        boolean isEnableAppsFlyer = JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_appsflyer") == 1;
        if (isEnableAppsFlyer && CoreUtils.isClassExist("com.appsflyer.AppsFlyerLib")) {
            // 初始化appsflyer组件
            LogUtils.i(TAG, "TrackInvoker -> initAppsFlyerIfEnabled()");
            // The listener only logs the callbacks it receives, and startTracking is called after
            // init on the same shared AppsFlyerLib instance.
            AppsFlyerLib.getInstance().init(JSONUtils.getString(
                    trackingConfig.getConfigObject(), "tracking_appsflyer_id"), new AppsFlyerListener(), application);
            // The cast requires getApplicationContext() to return an Application; any other
            // Context type makes it throw ClassCastException.
            AppsFlyerLib.getInstance().startTracking((Application) application.getApplicationContext());
        }

        // 是否采集aj
        boolean isEnableAdJust = JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_aj") == 1;
        if (isEnableAdJust && CoreUtils.isClassExist("com.adjust.sdk.Adjust")) {
            // 初始化adjust组件
            LogUtils.i(TAG, "TrackInvoker -> initAdJustIfEnabled()");
            // The Adjust config always targets the production environment with verbose logging,
            // using the token from tracking_aj_app_token.
            AdjustConfig config = new AdjustConfig(application, JSONUtils.getString(
                    trackingConfig.getConfigObject(), "tracking_aj_app_token"), AdjustConfig.ENVIRONMENT_PRODUCTION);
            config.setLogLevel(LogLevel.VERBOSE);
            Adjust.onCreate(config);
        }

        // 是否采集tt
        boolean isEnableTT = JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_tt") == 1;
        if (isEnableTT && CoreUtils.isClassExist("com.ss.android.common.applog.TeaAgent")) {
            // 初始化tt组件
            LogUtils.i(TAG, "TrackInvoker -> initTTIfEnabled()");
            // Integer.parseInt throws NumberFormatException if tracking_tt_app_id is not a decimal
            // integer (for example "12a"), and it does so before TeaAgent.init runs; because this
            // is the last block, every SDK above it has already been set up by the time the
            // exception propagates.
            TeaAgent.init(TeaConfigBuilder.create(application)
                    .setAppName(JSONUtils.getString(trackingConfig.getConfigObject(), "tracking_tt_name"))
                    .setChannel(APCore.getChannelID())
                    .setAid(Integer.parseInt(JSONUtils.getString(
                            trackingConfig.getConfigObject(), "tracking_tt_app_id")))
                    .createTeaConfig());
            TeaAgent.setDebug(false);
        }
    }

    /**
     * Same Umeng setup as the tracking_um block in initTrackIfEnabled, but tracking_um is never
     * read, so only the class check gates it; the early return after E_UM_NORMAL gives the same
     * result as the else-if there.
     */
    private static void initUmengIfEnabled(Application application, TrackingConfig trackingConfig) {
        if (CoreUtils.isClassExist("com.umeng.commonsdk.UMConfigure")) {
            // 初始化友盟组件
            LogUtils.i(TAG, "TrackInvoker -> initUmengIfEnabled()");
            UMConfigure.init(application, JSONUtils.getString(
                    trackingConfig.getConfigObject(), "tracking_um_id"), APCore.getChannelID(),
                    UMConfigure.DEVICE_TYPE_PHONE, "");
            int umType = JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_um_type");
            if (umType == 0) {
                MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
                return;
            }
            if (umType == 1) {
                MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_GAME);
            }
        }
    }

    /**
     * Repeats the TalkingData block of initTrackIfEnabled, gated only by the class check and not
     * by tracking_td.
     */
    private static void initTalkingDataIfEnabled(Application application, TrackingConfig trackingConfig) {
        if (CoreUtils.isClassExist("com.tendcloud.tenddata.TCAgent")) {
            // 初始化talking data组件
            LogUtils.i(TAG, "TrackInvoker -> initTalkingDataIfEnabled()");
            TCAgent.LOG_ON = false;
            TCAgent.init(application, JSONUtils.getString(
                    trackingConfig.getConfigObject(), "tracking_td_id"), APCore.getChannelID());
            TCAgent.setReportUncaughtExceptions(true);
        }
    }

    /**
     * Repeats the AppsFlyer block of initTrackIfEnabled without reading tracking_appsflyer,
     * including the same Application cast on the application context.
     */
    private static void initAppsFlyerIfEnabled(Application application, TrackingConfig trackingConfig) {
        if (CoreUtils.isClassExist("com.appsflyer.AppsFlyerLib")) {
            // 初始化appsflyer组件
            LogUtils.i(TAG, "TrackInvoker -> initAppsFlyerIfEnabled()");
            AppsFlyerLib.getInstance().init(JSONUtils.getString(
                    trackingConfig.getConfigObject(), "tracking_appsflyer_id"), new AppsFlyerListener(), application);
            AppsFlyerLib.getInstance().startTracking((Application) application.getApplicationContext());
        }
    }

    /**
     * Repeats the Adjust block of initTrackIfEnabled without reading tracking_aj.
     */
    private static void initAdJustIfEnabled(Application application, TrackingConfig trackingConfig) {
        if (CoreUtils.isClassExist("com.adjust.sdk.Adjust")) {
            // 初始化adjust组件
            LogUtils.i(TAG, "TrackInvoker -> initAdJustIfEnabled()");
            AdjustConfig config = new AdjustConfig(application, JSONUtils.getString(
                    trackingConfig.getConfigObject(), "tracking_aj_app_token"), AdjustConfig.ENVIRONMENT_PRODUCTION);
            config.setLogLevel(LogLevel.VERBOSE);
            Adjust.onCreate(config);
        }
    }

    /**
     * Repeats the TeaAgent block of initTrackIfEnabled without reading tracking_tt, so a
     * non-numeric tracking_tt_app_id throws here too.
     */
    private static void initTTIfEnabled(Application application, TrackingConfig trackingConfig) {
        if (CoreUtils.isClassExist("com.ss.android.common.applog.TeaAgent")) {
            // 初始化tt组件
            LogUtils.i(TAG, "TrackInvoker -> initTTIfEnabled()");
            TeaAgent.init(TeaConfigBuilder.create(application)
                    .setAppName(JSONUtils.getString(trackingConfig.getConfigObject(), "tracking_tt_name"))
                    .setChannel(APCore.getChannelID())
                    .setAid(Integer.parseInt(JSONUtils.getString(
                            trackingConfig.getConfigObject(), "tracking_tt_app_id")))
                    .createTeaConfig());
            TeaAgent.setDebug(false);
        }
    }

    /**
     * Unlike the other helpers, this one reads getFirebaseConfig rather than getConfigObject, with
     * upper-case keys such as API_KEY and PROJECT_ID, and FirebaseApp.initializeApp builds the
     * default Firebase app from these options.
     */
    private static void initFireBaseIfEnabled(Application application, TrackingConfig trackingConfig) {
        if (CoreUtils.isClassExist("com.google.firebase.FirebaseApp")) {
            // 初始化firebase组件
            LogUtils.i(TAG, "TrackInvoker -> initFireBaseIfEnabled()");
            FirebaseApp.initializeApp(application, new FirebaseOptions.Builder()
                    .setApiKey(JSONUtils.getString(trackingConfig.getFirebaseConfig(), "API_KEY"))
                    .setApplicationId(JSONUtils.getString(trackingConfig.getFirebaseConfig(), "GOOGLE_APP_ID"))
                    .setDatabaseUrl(JSONUtils.getString(trackingConfig.getFirebaseConfig(), "DATABASE_URL"))
                    .setProjectId(JSONUtils.getString(trackingConfig.getFirebaseConfig(), "PROJECT_ID"))
                    .setStorageBucket(JSONUtils.getString(trackingConfig.getFirebaseConfig(), "STORAGE_BUCKET"))
                    .setGcmSenderId(JSONUtils.getString(trackingConfig.getFirebaseConfig(), "GCM_SENDER_ID"))
                    .build());
        }
    }

}
