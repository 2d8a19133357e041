/*
 * Holds the SDK's process-wide static state and drives its start-up: init validates and stores the
 * app and channel IDs, resets retry state, and then fetches the core config remotely. When the
 * core config loads or is current and a cached copy exists, a token request follows. A successful
 * token sends a broadcast and may show a debug notification. Failed core-config, token and
 * other-config loads are retried through MessageHandler messages after a delay, and token and
 * other-config attempts are capped at MAX_RETRY_COUNT. Other configs are requested through
 * sendConfigLoadMsg, and their outcome is reported as a broadcast carrying the result and the
 * config type.
 */
package com.ap.android.trunk.sdk.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Log;
import android.widget.Toast;

import com.ap.android.trunk.sdk.core.activity.APCoreDebugActivity;
import com.ap.android.trunk.sdk.core.receiver.DebugReceiver;
import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.AppInfoUtils;
import com.ap.android.trunk.sdk.core.utils.ApiRequester;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.android.trunk.sdk.core.utils.ConfigLoadListener;
import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.android.trunk.sdk.core.utils.CoreConfig;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.ParamsHolder;
import com.ap.android.trunk.sdk.core.utils.PrefsUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 核心类，负责初始化、调试模式、全局参数等
 */
public class APCore {

    /**
     * 加载失败后重试的等待毫秒数
     */
    static final int DELAY_RETRY_MILLIS = 3000;

    /**
     * token及其他配置加载的最大重试次数
     */
    private static final int MAX_RETRY_COUNT = 10;

    /**
     * 调试模式通知栏的提示的id
     */
    private static final int NOTIFICATION_ID = 72938;

    /**
     * 调试模式通知栏提示的 channel id
     */
    private static final String NOTIFICATION_CHANNEL_ID = "DebugMode";

    /**
     * 调试模式通知栏提示的 channel 名字
     */
    private static final String NOTIFICATION_CHANNEL_NAME = "DebugMode";

    /**
     * 调试模式通知栏提示重要性为默认等级
     */
    private static final int NOTIFICATION_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;

    /**
     * 配置加载结果广播的Action
     */
    private static final String ACTION_CONFIG_LOAD_RESULT = "com.ap.android.trunk.sdk.core.CONFIG_LOAD_RESULT";

    /**
     * 核心配置重试加载的message
     */
    public static final int MSG_RETRY_LOAD_CORE_CONFIG = 0;

    /**
     * token加载的message
     */
    public static final int MSG_RETRY_LOAD_TOKEN = 1;

    /**
     * sdk其他配置加载的message
     */
    public static final int MSG_RETRY_LOAD_OTHER_CONFIG = 2;

    /**
     * 每秒的毫秒数
     */
    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * token获取结束广播
     */
    private static final String ACTION_TOKEN_REQUESTED = "com.ap.android.trunk.sdk.core.TOKEN_REQUESTED";

    /**
     * 配置加载结果广播中，配置加载结果的Extra的Key
     */
    public static final String KEY_CONFIG_LOAD_RESULT = "configResult";

    /**
     * 加载的配置类型
     */
    public static final String KEY_CONFIG_LOAD_TYPE = "configType";

    /**
     * 保存各配置加载接口错误重试次数
     */
    private static Map<String, Integer> retryCounts = new HashMap<String, Integer>();

    /**
     * 核心配置的加载重试次数
     */
    private static int coreRetryCount = 0;

    /**
     * 身份验证接口错误重试数
     */
    private static int tokenRetryCount = 0;

    /**
     * 处理重试加载消息的 handler
     */
    static MessageHandler handler = new MessageHandler();

    /**
     * log tag
     */
    private static final String LOG_TAG = "APCore";

    /**
     * 调用者的 Activity 实例
     */
    private static Activity activity;

    /**
     * the channelID key in manifest meta data element
     */
    private static final String META_KEY_CHANNEL_ID = "com.ap.android.trunk.android.CHANNEAL_ID";

    /**
     * channelID
     */
    private static String channelId;

    /**
     * appID
     */
    private static String appId;

    /**
     * 全局Context
     */
    static Context appContext;
    /**
     * 在init 过程中是否自动检查/申请权限
     */
    private static boolean autoRequestPermission = true;

    /**
     * 标记是否为上架版本
     */
    private static boolean pub = false;

    /**
     * 标记sdk已经初始化完成
     */
    private static boolean sdkInitialized = false;

    /**
     * Reports whether markPub has been called; nothing in this class resets it to false.
     */
    @Keep
    public static boolean isPub() {
        return pub;
    }

    public static void markPub() {
        pub = true;
    }

    /**
     * Reports whether markSdkInitialized has been called; init itself never sets this flag.
     */
    @Keep
    public static boolean isSdkInit() {
        return sdkInitialized;
    }

    public static void markSdkInitialized() {
        sdkInitialized = true;
    }

    private APCore() {
    }

    /**
     * 获取 token 请求结束广播的 Action
     */
    static String getTokenRequestAction() {
        // If appContext is null or getPackageName throws, packageName stays null and string
        // concatenation yields the prefix "null". For package "com.example.app" the action is
        // "com.example.app" followed directly by ACTION_TOKEN_REQUESTED, so the action is unique
        // per app.
        String packageName = null;
        try {
            packageName = appContext.getPackageName();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return packageName + ACTION_TOKEN_REQUESTED;
    }

    /**
     * 获取各配置文件加载结果广播的 Action
     */
    static String getConfigLoadResultAction() {
        // Built the same way as getTokenRequestAction: the package name is prefixed directly to
        // ACTION_CONFIG_LOAD_RESULT, and "null" is used if the name can't be read.
        String packageName = null;
        try {
            packageName = appContext.getPackageName();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return packageName + ACTION_CONFIG_LOAD_RESULT;
    }

    /**
     * 设置在init过程中，sdk是否自动申请并检查权限，默认为true
     *
     * @param autoRequestPermission 是否自动申请并检查权限
     */
    public static void setAutoRequestPermission(boolean autoRequestPermission) {
        // Only takes effect for later init calls; init may also force this back to false.
        APCore.autoRequestPermission = autoRequestPermission;
    }

    /**
     * sdk 初始化 重载方法
     *
     * @param context：正常情况下为Application,如果无法获取到Application，可传主Activity的context
     * @param appID：各广告平台或应用商店应用的ID
     * @param channelID：合作渠道号
     */
    public static synchronized void init(Context context, String appID, String channelID) {

        // setContext runs before validation, so the global context is stored even when the IDs are
        // rejected below.
        LogUtils.i(LOG_TAG, "apCore init...appID:" + appID + ",channelID:" + channelID);

        setContext(context.getApplicationContext());

        // A non-blank channel ID from manifest meta-data overrides the channelID argument.
        if (readChannelIdFromManifest(context) != null) {
            channelID = readChannelIdFromManifest(context);
        }

        // Blank strings count as empty after trim, so "  " is rejected like null and init returns
        // with no state changed except the context.
        if (appID == null || channelID == null || appID.trim().equals("") || channelID.trim().equals("")) {
            Log.e(LOG_TAG, "appID and channelID can not be empty, please contact our operation manager to get these values");
            return;
        }

        // Turning the flag off here persists in the static field, so later init calls also skip
        // auto permission requests unless setAutoRequestPermission(true) is called again.
        if (autoRequestPermission && !(context instanceof Activity)) {
            Log.e(LOG_TAG, "context must be a instance of Activity if you want to let sdk auto request the required permissions during the initialization process, or you should invoke method:APCore.setAutoRequestPermission(false) to turn off the 'auto request pattern' if you do not have an Activity instance.");
            autoRequestPermission = false;
        }

        // reset counters
        coreRetryCount = 0;
        // Retry caps are counted per init, so a re-init gets a fresh MAX_RETRY_COUNT budget for
        // the token and each config type.
        tokenRetryCount = 0;
        retryCounts.clear();

        // Drops pending core-config and token retries from an earlier init so they don't run
        // alongside the new load; queued other-config messages are left in place.
        handler.removeMessages(MSG_RETRY_LOAD_CORE_CONFIG);
        handler.removeMessages(MSG_RETRY_LOAD_TOKEN);

        appId = appID;
        channelId = channelID;

        PrefsUtils.putString(context, "appID", appID);
        PrefsUtils.putString(context, "channelID", channelID);

        // activity is only replaced when an Activity is passed; an Application context leaves any
        // earlier Activity in place.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // Passes the negated flag, so with auto requests off this call receives true.
        ParamsHolder.getInstance().collectDeviceParams(!autoRequestPermission);

        // TokenRequestListener.after treats a non-null token as success, so the token from an
        // earlier init must be cleared before the new request.
        ParamsHolder.getInstance().token = null;

        ConfigHandler.clearCache();

        // load core config from remote
        loadCoreConfig();
    }

    private static void registerDebugReceiver() {
        // The receiver only matches intents whose action is this app's package name and whose data
        // URI uses the display, log or debug scheme.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getContext().getPackageName());
        filter.addDataScheme("display");
        filter.addDataScheme("log");
        filter.addDataScheme("debug");
        getContext().getApplicationContext().registerReceiver(new DebugReceiver(), filter);
    }

    /**
     * 返回调用者的Activity
     *
     * @return Activity
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * 获取指定配置加载的重试次数
     *
     * @param configType 配置类型
     * @return 重试次数
     */
    private static int getRetryCount(String configType) {
        // The first lookup for a type stores 0 in the map, so every type that has been queried has
        // an entry.
        Integer count = retryCounts.get(configType);
        if (count == null) {
            retryCounts.put(configType, 0);
            count = 0;
        }
        return count;
    }

    private static void incrementRetryCount(String configType) {
        // Example: a type never loaded reads 0 and is stored as 1.
        retryCounts.put(configType, getRetryCount(configType) + 1);
    }

    /**
     * 发送加载配置文件的message
     *
     * @param configName : 配置文件名
     * @param delayInSec 延时时间(秒)
     */
    public static void sendConfigLoadMsg(String configName, int delayInSec) {
        // msg.obj carries the config name that MessageHandler casts back to String for
        // loadOtherConfig.
        Message message = new Message();
        message.what = MSG_RETRY_LOAD_OTHER_CONFIG;
        message.obj = configName;
        // The delay is in seconds: a delayInSec of 5 posts the message after 5 * 1000 = 5000 ms; 0
        // posts it without delay.
        if (delayInSec == 0) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, delayInSec * MILLIS_PER_SECOND);
        }
    }

    /**
     * 远程加载核心配置文件
     */
    private static void loadCoreConfig() {
        LogUtils.v(LOG_TAG, "load core config from remote...");
        // The listener only moves on to the token step; loading the other configs is not started
        // from here.
        ConfigHandler.loadRemoteConfig(getContext(), "CoreConfig", new ConfigLoadListener() {
            @Override
            public void loadConfigSuccess(String resultConfig) {
                LogUtils.v(LOG_TAG, "load core config success...");
                loadTokenIfConfigCached();
            }

            @Override
            public void loadConfigFail(String cause) {
                Log.e(LOG_TAG, "load core config failed：" + cause);
                // Only these three network-type causes are retried, after DELAY_RETRY_MILLIS (3000
                // ms); any other cause ends the core-config load with no further attempt.
                if ("TimeoutError".equals(cause) || "NoConnectionError".equals(cause) || "NetworkError".equals(cause)) {
                    // 网络类错误时，延时重试加载核心配置
                    LogUtils.v(LOG_TAG, "core config load failed and no local config found, send retry msg...");
                    handler.sendEmptyMessageDelayed(APCore.MSG_RETRY_LOAD_CORE_CONFIG, DELAY_RETRY_MILLIS);
                }
            }

            @Override
            public void localConfigUpToDate() {
                loadTokenIfConfigCached();
            }

            /**
             * 如果有缓存的核心配置文件，请求获取token
             */
            private void loadTokenIfConfigCached() {
                // A success or up-to-date result alone is not enough: the token request is sent
                // only when a non-empty CoreConfig is cached, since loadToken reads the auth API
                // from it.
                if (ConfigHandler.getConfig(getContext(), "CoreConfig").isNotEmpty()) {
                    loadToken();
                }
            }

            private void scheduleCoreConfigRetry() {
                LogUtils.v(LOG_TAG, "core config load failed and no local config found, send retry msg...");
                handler.sendEmptyMessageDelayed(APCore.MSG_RETRY_LOAD_CORE_CONFIG, DELAY_RETRY_MILLIS);
            }

        });
    }

    /**
     * 获取身份验证 Token
     */
    private static void loadToken() {
        LogUtils.v(LOG_TAG, "load token...");
        // tokenRetryCount starts at 0 after init and is incremented before each request, so at
        // most 10 requests run; the 11th attempt (count 10) returns here.
        if (tokenRetryCount >= MAX_RETRY_COUNT) {
            LogUtils.v(LOG_TAG, "load token retry count exceeds the limit, ignore...");
            return;
        }

        tokenRetryCount++;

        // The auth endpoint comes from the cached CoreConfig, which loadTokenIfConfigCached has
        // checked to be non-empty.
        CoreConfig coreConfig = new CoreConfig(ConfigHandler.getConfig(getContext(), "CoreConfig"));

        ApiRequester.request(getContext(), coreConfig.getAuthApi(), true, null, new TokenRequestListener());
    }

    static void showDebugNotification() {
        // Runs after every successful token load, so the debug-mode check is re-evaluated each
        // time.
        APConfig apConfig = ConfigHandler.getConfig(appContext, "CoreConfig");
        CoreConfig coreConfig = new CoreConfig(apConfig.getConfigObject(), apConfig.getConfigMD5());
        // debug 模式 通知栏提醒开启 toast
        if (coreConfig.isDebugDevice(CoreUtils.getIMEI(getContext())) || coreConfig.isDebugOpenToAll()) {
            LogUtils.i(LOG_TAG, "in debug mode, show debug notification");
            Toast.makeText(getContext(), "已经进入测试模式，如果没有看到通知栏的弹窗，请检查应用是否被允许弹出通知", Toast.LENGTH_LONG).show();

            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist from Android O; this channel has its sound and vibration
            // removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NOTIFICATION_IMPORTANCE);
                channel.setSound(null, null);
                channel.setVibrationPattern(null);
                notificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(getContext(), NOTIFICATION_CHANNEL_ID);
            } else {
                builder = new Notification.Builder(getContext());
            }
            builder.setContentTitle("测试模式").setContentText("点击进入测试模式-" + AppInfoUtils.getAppName(getContext(), getContext().getPackageName())).setSmallIcon(android.R.drawable.ic_menu_info_details);
            // Ongoing and not auto-cancelled, so the notification stays in the shade after being
            // tapped.
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            Intent intent = new Intent(getContext(), APCoreDebugActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NOTIFICATION_ID doubles as the request code, and FLAG_UPDATE_CURRENT makes a
            // repeated call update the existing PendingIntent rather than add another.
            PendingIntent pi = PendingIntent.getActivity(getContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);
            // Notification.Builder.build() exists from Jelly Bean; older releases use
            // getNotification().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            } else {
                notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
            }

            // Registered with the application context, and again each time this branch runs.
            registerDebugReceiver();
        }
    }

    private static void postDebugNotification() {
        // Posts the same debug notification as showDebugNotification but without the debug-device
        // check, the toast or the receiver registration.
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NOTIFICATION_IMPORTANCE);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(getContext(), NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getContext());
        }
        builder.setContentTitle("测试模式").setContentText("点击进入测试模式-" + AppInfoUtils.getAppName(getContext(), getContext().getPackageName())).setSmallIcon(android.R.drawable.ic_menu_info_details);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        Intent intent = new Intent(getContext(), APCoreDebugActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(getContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {
            notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
        }
    }

    /**
     * 远程加载各具体配置文件
     *
     * @param configType ：配置类型
     */
    private static void loadOtherConfig(final String configType) {
        LogUtils.v(LOG_TAG, "load " + configType + " config from remote...");
        // Each config type has its own counter in retryCounts. Example: the first call reads 0 and
        // stores 1; when the count reaches 10, the next call returns here without loading.
        if (getRetryCount(configType) >= MAX_RETRY_COUNT) {
            LogUtils.v(LOG_TAG, "load " + configType + " config from remote exceeds limit ,ignore...");
            return;
        }

        incrementRetryCount(configType);

        // Success, failure and an up-to-date local copy are all reported by broadcast; this method
        // schedules no retry itself.
        ConfigHandler.loadRemoteConfig(getContext(), configType, new ConfigLoadResultBroadcaster(configType));
    }


    /**
     * 获取 appID
     *
     * @return appID
     */
    public static String getAppID() {
        return appId;
    }

    /**
     * 获取 channelID
     *
     * @return channelID
     */
    public static String getChannelID() {
        return channelId;
    }

    /**
     * 在参数传入的Context 中尝试读取 channelID，如果读取不到，返回通过init方法传入的channelID，如果都不存在，返回null
     */
    @Keep
    public static String getChannelID(Context context) {
        // The manifest value takes priority; the stored channelId (set by init) is the fallback,
        // and the result is null if neither is present.
        String channelId = readChannelIdFromManifest(context);
        return channelId == null ? getChannelID() : channelId;
    }

    private static String readChannelIdFromManifest(Context context) {
        String channelId = null;
        if (context != null) {
            try {
                // A missing meta-data bundle or key leads to an exception or null here; both cases
                // end with channelId null.
                channelId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(META_KEY_CHANNEL_ID);
                // Blank values are treated as absent, and others are returned trimmed, so "  abc "
                // becomes "abc".
                if (channelId != null && !channelId.trim().equals("")) {
                    channelId = channelId.trim();
                } else {
                    channelId = null;
                }
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, e.toString());
            }
        }
        return channelId;
    }

    /**
     * 获取 token
     *
     * @return token
     */
    public static String getToken() {
        return ParamsHolder.getInstance().token;
    }

    /**
     * 获取全局context
     *
     * @return Context
     */
    public static Context getContext() {
        // Falls back to ContextHolder's Application when nothing was set, and can still return
        // null if that is also unavailable.
        if (appContext == null) {
            setContext(null);
        }
        return appContext;
    }

    @Keep
    public static void setContext(Context context) {
        // Only the first non-null context is kept; later calls, including those from init, don't
        // replace it.
        if (appContext == null) {
            if (context != null) {
                appContext = context.getApplicationContext();
            } else {
                if (ContextHolder.getApplication() != null) {
                    try {
                        appContext = ContextHolder.getApplication();
                    } catch (Exception e) {
                        LogUtils.w(LOG_TAG, "", e);
                    }
                }
            }
        }
    }

    /**
     * 获取 SDK 版本号
     */
    @Keep
    public static String getSDKVersion() {
        return "3.8.0";
    }

    /**
     * Runs the retry steps on the thread whose Looper this handler is bound to; msg.what picks the
     * step, and only MSG_RETRY_LOAD_OTHER_CONFIG reads msg.obj.
     */
    public final static class MessageHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RETRY_LOAD_CORE_CONFIG:
                    // retry loading core config from remote
                    LogUtils.v(LOG_TAG, "receive retry load core config msg...");
                    loadCoreConfig();
                    break;
                case MSG_RETRY_LOAD_TOKEN:
                    // retry loading token
                    loadToken();
                    break;
                case MSG_RETRY_LOAD_OTHER_CONFIG: {
                    loadOtherConfig((String) msg.obj);
                    break;
                }
            }
        }
    }

    /**
     * The token is taken from the "token" field of the JSON response, and after() treats a
     * non-null token as a completed core init.
     */
    private static final class TokenRequestListener implements VolleyListener {
        TokenRequestListener() {}

        @Override
        public void before() {}

        @Override
        public void cancel() {}

        @Override
        public void after() {
            // A null token, whether the request failed or the response had no "token" field,
            // schedules a retry after DELAY_RETRY_MILLIS; loadToken enforces the cap.
            if (ParamsHolder.getInstance().token != null) {
                LogUtils.v(LOG_TAG, "token get, core init success");
                Intent intent = new Intent(APCore.getTokenRequestAction());
                // send token request end broadcast
                APCore.getContext().sendBroadcast(intent);

                // The broadcast is sent before the debug check, so listeners hear about the token
                // whether or not debug mode is on.
                APCore.showDebugNotification();
            } else {
                LogUtils.v(LOG_TAG, "token load failed, send token load retry msg...");
                APCore.handler.sendEmptyMessageDelayed(APCore.MSG_RETRY_LOAD_TOKEN,
                    APCore.DELAY_RETRY_MILLIS);
            }
        }

        @Override
        public void success(Object data) {
            String response = (String) data;
            // A malformed response or missing "token" field is logged and leaves the token null,
            // which after() treats as a failure.
            try {
                String token;
                JSONObject json = new JSONObject(response);
                token = json.getString("token");
                ParamsHolder.getInstance().token = token;
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, e.toString());
            }
        }

        @Override
        public void error(String msg) {}
    }

    /**
     * Holds the config type so that each broadcast names the config it reports on.
     */
    private static final class ConfigLoadResultBroadcaster implements ConfigLoadListener {
        final String configType;

        ConfigLoadResultBroadcaster(String configType) {
            this.configType = configType;
        }

        @Override
        public void loadConfigSuccess(String s) {
            sendConfigResultBroadcast(true);
        }

        private void sendConfigResultBroadcast(boolean result) {
            LogUtils.i(LOG_TAG, "send load " + this.configType + " config result: " + result);
            // The intent carries KEY_CONFIG_LOAD_RESULT as a boolean and KEY_CONFIG_LOAD_TYPE as
            // the config type string.
            Intent intent = new Intent(APCore.getConfigLoadResultAction());
            intent.putExtra(KEY_CONFIG_LOAD_RESULT, result);
            intent.putExtra(KEY_CONFIG_LOAD_TYPE, this.configType);
            APCore.getContext().sendBroadcast(intent);
        }

        @Override
        public void loadConfigFail(String s) {
            sendConfigResultBroadcast(false);
        }

        @Override
        public void localConfigUpToDate() {
            // An up-to-date local copy is reported as a successful load.
            sendConfigResultBroadcast(true);
        }
    }
}
