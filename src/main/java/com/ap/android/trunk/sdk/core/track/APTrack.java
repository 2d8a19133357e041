/*
 * Stores tracking events on the device and, once the tracking config is available, starts the
 * analytics and crash-reporting libraries that the config enables and schedules an upload.
 * saveTrackData checks each event against a size cap and the configured status codes, then appends
 * it on a background thread. init replaces the module instance, ignoring calls less than a second
 * apart. stuffAfterConfigFetched posts a delayed message to the shared static handler, and
 * handling that message passes the report API name to ReportTask. Each step reloads the config
 * from local storage instead of keeping it in a field.
 */
package com.ap.android.trunk.sdk.core.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.APFuncModule;
import com.ap.android.trunk.sdk.core.track.store.TrackRecord;
import com.ap.android.trunk.sdk.core.track.store.TrackStorage;
import com.ap.android.trunk.sdk.core.track.crash.ly.count.android.sdk.Countly;
import com.ap.android.trunk.sdk.core.track.crash.ly.count.android.sdk.DeviceId;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.JSONUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.appsflyer.AppsFlyerLib;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class APTrack extends APFuncModule {
    private static final String TAG = "APTrack";
    /**
     * This is the only message code the handler acts on; init removes pending messages with this
     * code before it builds a new instance.
     */
    private static final int MSG_REPORT = 101;
    private static final int MIN_INIT_INTERVAL_MS = 1000;

    /**
     * The handler is built during class initialization with the no-argument Handler constructor,
     * so it binds to the Looper of the thread that first initializes APTrack; that thread must
     * have a Looper or construction throws.
     */
    static ReportHandler reportHandler = new ReportHandler();

    private static APTrack instance;

    private static long lastInitTime;

    /**
     * Runs on the handler's thread and reloads the config so the report uses the latest stored
     * values; a null "tracking_report_api" falls back to "api_6001", the same default
     * TrackingConfig.getReportApi uses.
     */
    private static void reportTrackData() {
        LogUtils.i(TAG, "reporting...");
        TrackingConfig config = TrackingConfig.loadLocalConfig(APCore.getContext());
        JSONObject configJSONObject = config.getConfigObject();
        String report_api = JSONUtils.getString(configJSONObject, "tracking_report_api");
        report_api = report_api == null ? "api_6001"
                : report_api;

        new ReportTask(report_api).execute();
    }

    final static class ReportHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REPORT:
                    LogUtils.v(TAG, "receive report msg, start report now.");
                    // Exceptions from loading the config or starting the task are logged here
                    // instead of escaping handleMessage.
                    try {
                        reportTrackData();
                    } catch (Exception e) {
                        LogUtils.w(TAG, "", e);
                    }
                    break;
            }
        }
    }

    /**
     * 保存追踪数据到本地
     *
     * @param context
     * @param name    数据所属的域
     * @param data    状态码
     * @param columns 附加字段
     * @param ts      时间戳
     */
    public static void saveTrackData(final Context context, final String name,
                                     final int data, final Map<String, Object> columns, final long ts) {
        // With a null context the event is dropped before anything is logged or scheduled.
        if (context == null) {
            return;
        }
        LogUtils.i(TAG, "track data:" + name + "," + data + "," + ts);
        final TrackingConfig trackConfig = TrackingConfig.loadLocalConfig(context);
        final JSONObject configJSONObject = trackConfig.getConfigObject();

        final int size = JSONUtils.getInt(configJSONObject, "tracking_report_status_size");

        // Same rule as TrackingConfig.getReportStatusSize: a configured 0 or -1 becomes 50, while
        // 20 stays 20; the cap is computed on the caller's thread and captured by the task.
        final int maxSize = (size <= 0) ? 50 : size;
        // 聚合保存:save to local
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected final Void doInBackground(Void... params) {
                List<TrackRecord> trackRecords = null;
                try {
                    // If loading fails, the failure is logged and counted as zero stored records,
                    // so the size check below passes.
                    trackRecords = TrackStorage.load(context);
                } catch (Exception e) {
                    LogUtils.w(TAG, "", e);
                }
                int savedCount = (trackRecords != null) ? trackRecords.size() : 0;
                // track size check
                if (savedCount > maxSize) {
                    LogUtils.i(TAG, "saved track data size exceeds the limited size, ignore it.");
                } else {
                    // filter
                    List<Integer> statusCodes = trackConfig.getStatusCodes();
                    // An empty code list accepts every event; otherwise the code must be listed,
                    // so with [1, 2] a data value of 2 is kept and 3 is rejected.
                    boolean should = (statusCodes.size() == 0) || statusCodes.contains(data);
                    if (should) {
                        // save
                        TrackRecord trackRecord = new TrackRecord();
                        // Timestamp and code are stored as strings, so ts 1700000000000 becomes
                        // "1700000000000".
                        trackRecord.timestamp = String.valueOf(ts);
                        trackRecord.domain = name;
                        trackRecord.code = String.valueOf(data);
                        // These base values are read from APCore when the background task runs,
                        // not when saveTrackData was called.
                        Map fields = CoreUtils.buildMap(new String[]{"appid", "channel", "token"}, new Object[]{
                                APCore.getAppID(), APCore.getChannelID(), APCore.getToken()});
                        if (columns != null && !columns.isEmpty()) { // 如果columns里有 appid,channel,token等字段，将会将原来的值进行替换
                            fields.putAll(columns);
                        }
                        trackRecord.payload = new JSONObject(fields).toString();
                        if (context != null) {
                            // The whole stored list is reloaded, extended by this one record and
                            // written back through TrackStorage.
                            List<TrackRecord> records = TrackStorage.load(context);
                            records.add(trackRecord);
                            TrackStorage.save(context, records);
                        }

                        LogUtils.i(TAG, "track data save complete.");
                    } else {
                        LogUtils.i(TAG, "this track data was rejected to be reported, ignore it.");
                    }
                }
                return null;
            }
        }.execute();
    }

    private APTrack(Context context) {
        super(context, "", "", false);
    }

    /**
     * 初始化APTrack模块，短时间内重复调用将被忽略
     *
     * @param context
     */
    public static void init(final Context context) {
        long now = System.currentTimeMillis();
        // A call within 1000 ms of the last accepted call is ignored: if the last was at 5000, a
        // call at 5800 is skipped and one at 6001 proceeds; when the clock has moved backwards,
        // now is below lastInitTime and the call goes through.
        if (now >= lastInitTime && now - lastInitTime <= MIN_INIT_INTERVAL_MS) {
            LogUtils.v(TAG, "APTrack module init frequently in a very short period, ignore ...");
            return;
        }
        // Only accepted calls move the timestamp, so with calls 600 ms apart the second is ignored
        // and the third, 1200 ms after the first, proceeds.
        lastInitTime = now;
        if (instance != null) {
            // Pending report messages are cleared so replacing the module does not leave an old
            // delayed report queued beside any report that stuffAfterConfigFetched schedules
            // later.
            reportHandler.removeMessages(MSG_REPORT);
            instance = null;
        }
        instance = new APTrack(context);
    }

    @Override
    public void stuffInConstructor() {
    }

    @Override
    public String getModuleConfigType() {
        // The same key TrackingConfig.loadLocalConfig uses, so the module and the config reads
        // refer to one stored entry.
        return TrackingConfig.PARAMS_LOAD_CONFIG_TYPE;
    }

    @Override
    public void activityOnResume(Activity activity) {
    }

    @Override
    public void activityOnPause(Activity activity) {

    }

    @Override
    public void stuffAfterConfigFetched() {
        LogUtils.v(TAG, "stuffAfterConfigFetched() : " + APCore.getContext());
        TrackingConfig trackingConfig = TrackingConfig.loadLocalConfig(APCore.getContext());
        // Nothing is started or scheduled when the stored config is empty or when "tracking" is
        // any value other than 1.
        if (trackingConfig.isNotEmpty()) {
            // initiate
            boolean isTrackingEnabled = JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking") == 1;
            if (isTrackingEnabled) {
                // APCore's context must be an Application; any other Context type throws
                // ClassCastException here, before any library is started.
                Application context = ((Application) APCore.getContext());
                LogUtils.i("TrackInvoker", "TrackInvoker -> initTrack()");
                context.registerActivityLifecycleCallbacks(new TrackActivityLifecycleCallbacks());
                if ((JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_bug") == 1)) {
                    LogUtils.i("TrackInvoker", "TrackInvoker -> initCrashIfEnabled()");
                    LogUtils.i("TrackInvoker", "enable crash report with params: bugServer: "
                            + trackingConfig.getBugServer() + ", bugAppKey: " + trackingConfig.getBugKey());
                    // Unlike the blocks below, crash reporting is not guarded by
                    // CoreUtils.isClassExist; it depends only on "tracking_bug" being 1.
                    Countly.sharedInstance().init(context, trackingConfig.getBugServer(), trackingConfig.getBugKey(), null,
                            DeviceId.Type.OPEN_UDID);
                    Countly.sharedInstance().e();
                    Countly.sharedInstance().d();
                    Countly.sharedInstance().m();
                    Countly.sharedInstance().l();
                }
                // Each optional library below starts only when its flag equals 1 and
                // CoreUtils.isClassExist returns true for its entry class name; the blocks are
                // independent, so any mix can run.
                if ((JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_um") == 1)
                        && CoreUtils.isClassExist("com.umeng.commonsdk.UMConfigure")) {
                    LogUtils.i("TrackInvoker", "TrackInvoker -> initUmengIfEnabled()");
                    UMConfigure.init(context, JSONUtils.getString(trackingConfig.getConfigObject(), "tracking_um_id"),
                            APCore.getChannelID(), 1, "");
                    int umType = JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_um_type");
                    // A type of 0 selects the normal scenario and 1 the game scenario; any other
                    // value leaves the scenario type unset.
                    if (umType == 0) {
                        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
                    } else if (umType == 1) {
                        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
                    }
                }
                if ((JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_td") == 1)
                        && CoreUtils.isClassExist("com.tendcloud.tenddata.TCAgent")) {
                    LogUtils.i("TrackInvoker", "TrackInvoker -> initTalkingDataIfEnabled()");
                    TCAgent.LOG_ON = false;
                    TCAgent.init(context, JSONUtils.getString(trackingConfig.getConfigObject(), "tracking_td_id"),
                            APCore.getChannelID());
                    TCAgent.setReportUncaughtExceptions(true);
                }
                if ((JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_appsflyer") == 1)
                        && CoreUtils.isClassExist("com.appsflyer.AppsFlyerLib")) {
                    LogUtils.i("TrackInvoker", "TrackInvoker -> initAppsFlyerIfEnabled()");
                    AppsFlyerLib.getInstance().init(JSONUtils.getString(trackingConfig.getConfigObject(), "tracking_appsflyer_id"),
                            new AppsFlyerListener(), context);
                    AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext());
                }
                if ((JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_aj") == 1)
                        && CoreUtils.isClassExist("com.adjust.sdk.Adjust")) {
                    LogUtils.i("TrackInvoker", "TrackInvoker -> initAdJustIfEnabled()");
                    AdjustConfig adjustConfig = new AdjustConfig(context,
                            JSONUtils.getString(trackingConfig.getConfigObject(), "tracking_aj_app_token"), "production");
                    adjustConfig.setLogLevel(LogLevel.VERBOSE);
                    Adjust.onCreate(adjustConfig);
                }
                if ((JSONUtils.getInt(trackingConfig.getConfigObject(), "tracking_tt") == 1)
                        && CoreUtils.isClassExist("com.ss.android.common.applog.TeaAgent")) {
                    LogUtils.i("TrackInvoker", "TrackInvoker -> initTTIfEnabled()");
                    TeaAgent.init(TeaConfigBuilder.create(context)
                            .setAppName(JSONUtils.getString(trackingConfig.getConfigObject(), "tracking_tt_name"))
                            .setChannel(APCore.getChannelID())
                            .setAid(Integer.parseInt(JSONUtils.getString(trackingConfig.getConfigObject(), "tracking_tt_app_id")))
                            .createTeaConfig());
                    TeaAgent.setDebug(false);
                }
                int reportInterval = trackingConfig.getReportInterval();
                // The interval is in seconds, so the default 10 gives a delay of 10000 ms; the
                // upload is scheduled only after every enabled library has been started.
                reportHandler.sendEmptyMessageDelayed(MSG_REPORT, reportInterval * 1000);
            }
        }
    }
}
