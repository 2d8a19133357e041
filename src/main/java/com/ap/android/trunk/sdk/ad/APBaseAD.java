/*
 * Abstract base for one ad slot that fans a load out to several ad platforms and shows one of the
 * platforms that loaded. The constructor resolves the slot id and reads retry, mediation and
 * timeout settings through loadConfig. load() then checks the config, calls loadPlatformAd for
 * every configured platform and starts a countdown. Subclasses report each platform's outcome to
 * onPlatformLoaded or onPlatformLoadFailed, tagged with the round's loadStartTime. Those callbacks
 * count down pendingPlatforms and decide between success, retry through the ReloadHandler, or
 * failLoad. show() needs a finished load; it picks a loaded platform by weight and hands rendering
 * to showAd2, while slot and platform events are posted to a reporting API.
 */
package com.ap.android.trunk.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Log;

import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.ad.helper.WeightedItem;
import com.ap.android.trunk.sdk.ad.helper.WeightedRandom;
import com.ap.android.trunk.sdk.ad.listener.AdCallbackWrapper;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdSDK;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class APBaseAD implements Serializable {

    private static final String TAG = "APBaseAD";

    /**
     * The only message ReloadHandler acts on: retry and reset paths post it, while load() and
     * activity destruction remove queued copies.
     */
    private static final int MSG_RELOAD = 0;

    /**
     * 上报事件的api
     */
    private static final String REPORT_API_ID = "api_1003";
    /**
     * When false, platform results whose requestID differs from loadStartTime are no longer
     * ignored: they count against pendingPlatforms as if they belonged to the current round.
     */
    protected boolean allowRetry = true;
    /**
     * Set when load() begins a round and cleared on success, on failLoad and before each retry;
     * load() returns early while it is set.
     */
    public boolean loading = false;
    /**
     * Set only when the constructor receives an Activity; the lifecycle callbacks compare against
     * it by identity.
     */
    public Activity activity;
    /**
     * failLoad and onLoadSucceeded check this for null before notifying; the close, show,
     * show-failed and click paths call it directly.
     */
    public AdCallbackWrapper listeners;
    /**
     * 加载起始时间，此值也用来用作判断是否为同一次加载
     */
    public long loadStartTime;
    /**
     * 是否已经展示过
     */
    protected boolean shown = false;
    /**
     * 加载超时秒数
     */
    protected double timeoutSeconds;
    /**
     * 上次状态改变的时间
     */
    protected long lastStateTime;

    /**
     * 错误类型：没有配置
     */
    public static final String ERR_NO_CONFIG = "no config found.";

    /**
     * 错误类型：未初始化
     */
    public static final String ERR_SDK_NOT_INIT = "sdk has not been initiated.";

    /**
     * 错误类型：广告被禁用
     */
    public static final String ERR_AD_DISABLED = "ad is disable.";

    /**
     * 错误类型：slot不存在
     */
    public static final String ERR_NO_SLOT_CONFIG = "no config for this slotID.";

    /**
     * 错误类型：在某一类广告中加载了不属于本类的广告位
     */
    public static final String ERR_TYPE_MISMATCH = "ad's type mismatch the slotID";

    /**
     * 错误类型：没有广告聚合配置
     */
    public static final String ERR_NO_MEDIATION_CONFIG = "no ad mediation config for this slotID.";

    /**
     * 错误类型：没有填充
     */
    public static final String ERR_NO_FILL = "no fill.";

    /**
     * 错误类型：参数不正确
     */
    public static final String ERR_PARAMS_INVALID = "parameters invalid.";

    /**
     * 错误类型：超时
     */
    public static final String ERR_LOAD_TIMEOUT = "load timeout.";

    /**
     * 错误类型：渲染失败
     */
    public static final String ERR_RENDER_FAILED = "render failed.";

    /**
     * 错误类型：广告渠道不可用
     */
    public static final String ERR_NO_PLATFORM = "no avaliable ad platform.";

    /**
     * 错误类型：配置格式不正确
     */
    public static final String ERR_CONFIG_INVALID = "config invalid";

    public static final String ERR_POLICY_DENIED = "current ad load policy(config) do not allow this case.";

    public static final String ERR_LOAD_LIMIT = "ad's load exceeds the limit or querying ad's limit failed.";

    /**
     * 错误类型：不支持类型
     */
    public static final String ERR_NATIVE_RAW_UNSUPPORTED = "do not support native raw type";

    /**
     * 错误类型：广告未准备好
     */
    public static final String ERR_NOT_READY = "not ready yet.";

    public static final String ERR_ACTIVITY_BACKGROUND = "activity that the ad is relied on is not in foreground.";

    /**
     * Reported by show() when onDestroy has already run.
     */
    public static final String ERR_ACTIVITY_DESTROYED = "activity that the ad is relied on is destroyed.";

    public static final String ERR_NOT_VIDEO = "loaded ad's type is static image but not video";

    /**
     * 广告类型定义
     */
    public enum ADType {
        /**
         * typeName is the string that adType holds; reportPlatformEvent drops request events for
         * the banner and incentivized types.
         */
        AD_TYPE_BANNER("banner"),
        AD_TYPE_INTERSTITIAL("interstitial"),
        AD_TYPE_SPLASH("splash"),
        AD_TYPE_NATIVE("native"),
        AD_TYPE_VIDEO("incentivized");
        public String typeName;

        ADType(String typeName) {
            this.typeName = typeName;
        }

        private String getTypeName() {
            return typeName;
        }
    }

    /**
     * 已加载或请求中的一个广告渠道
     */
    public static final class PlatformAd {

        /**
         * Relative weight that pickPlatform passes to the weighted draw; placeholders built for
         * unavailable platforms in load() use 0.
         */
        int weight;
        public String name;
        /**
         * Platform-specific ad object; this class only stores it and never inspects it.
         */
        public Object ad;
        /**
         * loadStartTime of the round that issued the request; the result callbacks compare the two
         * to tell current results from stale ones.
         */
        public long requestID;
        public AdParams adParams;

        public PlatformAd(int weight, String name, Object ad, long requestID, AdParams adParams) {
            this.weight = weight;
            this.name = name;
            this.ad = ad;
            this.requestID = requestID;
            this.adParams = adParams;
        }

        private int getWeight() {
            return weight;
        }

        private String getName() {
            return name;
        }

        private Object getAd() {
            return ad;
        }

        private long getRequestID() {
            return requestID;
        }

        private AdParams getAdParams() {
            return adParams;
        }

        @Override
        public final String toString() {
            return "ADPlatform{" +
                    "weight=" + weight +
                    ", name='" + name + '\'' +
                    ", ad=" + ad +
                    ", requestID=" + requestID +
                    ", adParams=" + adParams +
                    '}';
        }
    }

    /**
     * Per-platform values that createAdParams reads from the mediation and slot config.
     */
    public static final class AdParams {

        public String appId;
        public String slotId;

        /**
         * 渠道广告位的权重，大于0才可用
         */
        public int weight;

        /**
         * native广告的素材类型
         */
        public int assetsType;

        public AdParams(String appId, String slotId, int weight, int assetsType) {
            this.appId = appId;
            this.slotId = slotId;
            this.weight = weight;
            this.assetsType = assetsType;
        }

        private String getAppId() {
            return appId;
        }

        private String getSlotId() {
            return slotId;
        }

        private int getWeight() {
            return weight;
        }

        /**
         * Same rule as the inline check in load(): appId or slotId must be non-empty and weight
         * must be positive. For example, appId "" with slotId "123" and weight 5 gives true, while
         * the same values with weight 0 give false.
         */
        private boolean isValid() {
            if ((this.appId == null || this.appId.equals("")) && (this.slotId == null
                    || this.slotId.equals(""))) {
                return false;
            }
            return this.weight > 0;
        }

        private int getAssetsType() {
            return assetsType;
        }

        @Override
        public final String toString() {
            return "ADParams{" +
                    "appID='" + appId + '\'' +
                    ", slotID='" + slotId + '\'' +
                    ", weight=" + weight +
                    ", assetsType='" + assetsType + '\'' +
                    '}';
        }
    }

    /**
     * Slot-level event names that reportSlotEvent sends in the "event" field.
     */
    public enum ADEventForSlot {

        AD_EVENT_REQUEST("slot_request"),
        AD_EVENT_FILL("slot_fill"),
        AD_EVENT_IMPRESSION("slot_impression"),
        AD_EVENT_CLICK("slot_click"),
        AD_EVENT_VIDEO_START("slot_video_start"),
        AD_EVENT_VIDEO_SKIP("slot_video_skip"),
        AD_EVENT_VIDEO_COMPLETE("slot_video_complete");

        String eventName;

        ADEventForSlot(String eventName) {

            this.eventName = eventName;
        }

        private String getEventName() {
            return eventName;
        }
    }

    /**
     * Per-platform event names that reportPlatformEvent sends together with the platform and
     * placement id.
     */
    public enum ADEvent {

        AD_EVENT_REQUEST("request"),
        AD_EVENT_FILL("fill"),
        AD_EVENT_IMPRESSION("impression"),
        AD_EVENT_CLICK("click"),
        AD_EVENT_VIDEO_START("video_start"),
        AD_EVENT_VIDEO_SKIP("video_skip"),
        AD_EVENT_VIDEO_COMPLETE("video_complete");

        String eventName;

        ADEvent(String eventName) {

            this.eventName = eventName;
        }

        private String getEventName() {
            return eventName;
        }
    }

    /**
     * 各广告平台在配置中对应的键名
     */
    public static final class PlacementKeys {

        /**
         * Key names, not values: createAdParams uses them to look values up in the mediation and
         * slot config maps.
         */
        String appIdKey;
        String placementKey;
        String placementWeightKey;
        String nativeAssetsKey;

        public PlacementKeys(
                String appIdKey,
                String placementKey,
                String placementWeightKey,
                String nativeAssetsKey) {
            this.appIdKey = appIdKey;
            this.placementKey = placementKey;
            this.placementWeightKey = placementWeightKey;
            this.nativeAssetsKey = nativeAssetsKey;
        }

        /**
         * Used for the "appicplay" prefix, which has no app id key and an empty native-assets key.
         */
        private static PlacementKeys createPlacementOnly(
                String placementKey, String placementWeightKey) {
            return new PlacementKeys(null, placementKey, placementWeightKey, "");
        }

        private static PlacementKeys create(
                String appIdKey,
                String placementKey,
                String placementWeightKey,
                String nativeAssetsKey) {
            return new PlacementKeys(
                    appIdKey, placementKey, placementWeightKey, nativeAssetsKey);
        }

        private String getAppIdKey() {
            return appIdKey;
        }

        private String getPlacementKey() {
            return placementKey;
        }

        private String getPlacementWeightKey() {
            return placementWeightKey;
        }

        private String getNativeAssetsKey() {
            return nativeAssetsKey;
        }

    }

    /**
     * 传入的slot与实际使用的slot的映射缓存
     */
    private static Map<String, String> slotIdCache = new HashMap<>();

    /**
     * 各广告类型所配置的广告渠道列表
     */
    public static final Map<String, List<String>> slotPlatformConfig = new HashMap<>();

    /**
     * On MSG_RELOAD it simply calls load(), so a delayed reload goes through all of load()'s
     * early-return checks. Handler's no-argument constructor binds it to the Looper of the thread
     * that constructs the ad.
     */
    public final class ReloadHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RELOAD:
                    LogUtils.i(TAG, "handle reload msg.");
                    load();
                    break;
            }
        }
    }

    /**
     * 重新加载消息的Handler，activity销毁时移除其中的消息
     */
    ReloadHandler reloadHandler = new ReloadHandler();
    /**
     * Every platform reported by onPlatformLoaded, including stale ones. Entries leave only
     * through removePlatform; neither load() nor resetState clears the list.
     */
    public List<PlatformAd> loadedPlatforms = new ArrayList<>();
    /**
     * When false, the countdown keeps running after success, so onLoadTimeout still fires. The
     * timeout failure itself applies only when loadedPlatforms is empty.
     */
    protected boolean cancelTimerOnSuccess = true;
    /**
     * When false, a platform that loads after the round has already failed still produces a
     * success notification.
     */
    public boolean failOnLoadError = true;
    /**
     * Set by onDestroy; after that, show() reports ERR_ACTIVITY_DESTROYED instead of calling
     * showAd2.
     */
    protected boolean destroyed = false;
    /**
     * Set only on the timer path, after failLoad has already notified listeners, so a listener
     * reading it inside that callback sees the earlier value.
     */
    public boolean timedOut = false;
    protected abstract void loadAd2();
    protected abstract void showAd2();
    protected abstract void resumeAd();
    protected abstract void onResume2();
    protected abstract void onPause2();
    protected abstract void clearAd();
    protected abstract void release();
    protected abstract List<String> getDefaultPlatforms();
    /**
     * Implementations must eventually call onPlatformLoaded or onPlatformLoadFailed with a
     * PlatformAd whose requestID equals loadStartTime. Otherwise the platform stays in
     * pendingPlatforms and only the timer can end the round.
     */
    protected abstract void loadPlatformAd(String platformName, AdParams adParams);
    /**
     * Hook that checkPendingAndFinish calls after any platform result that leaves pendingPlatforms
     * empty, whether the round succeeded or failed.
     */
    protected void onPlatformsDone() {

    }
    private AdConfig configManager;

    /**
     * Loaded lazily on first call using APCore's context rather than appContext, then cached for
     * this instance.
     */
    public final AdConfig getConfigManager() {
        if (this.configManager == null) {
            this.configManager = AdConfig.load(APCore.getContext());
        }
        return this.configManager;
    }

    protected final Activity getActivity() {
        return activity;
    }

    protected abstract void onAdDismiss();
    /**
     * Records the name of the platform most recently chosen by pickPlatform.
     */
    @Keep
    private String chosedAdName;

    private long getLoadStartTime() {
        return loadStartTime;
    }
    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getSlotID() {
        return slotID;
    }

    /**
     * Applies the same manifest meta-data mapping and cache as the constructor.
     */
    public final void setSlotID(String slotID) {
        this.slotID = resolveSlotId(this.appContext, slotID);
    }

    /**
     * True after a successful round; load() refuses to run while it is set, and only resetState
     * clears it.
     */
    private boolean loaded = false;

    private boolean isLoading() {
        return loading;
    }

    /**
     * Names of the current round's platforms still awaiting a result. remove(name) drops one
     * occurrence, so a name listed twice must report twice before the list empties.
     */
    private List<String> pendingPlatforms = new ArrayList<>();

    private boolean isShown() {
        return shown;
    }
    /**
     * Comes from config in loadConfig and is decremented once per all-failed round. Starting at 3,
     * the first and second failed rounds retry (leaving 2, then 1) and the third fails, so three
     * rounds run in total. success and failLoad set it to 0.
     */
    private int retryLeft;
    public final void disableRetry() {
        this.allowRetry = false;
    }

    private long getLastStateTime() {
        return lastStateTime;
    }

    /**
     * Returns null when config access throws, and also when createAdParams finds no keys for the
     * platform, so callers must handle null.
     */
    public final AdParams buildAdParams(String platformName) {
        final AdParams adParams;
        try {
            AdConfig.load(this.appContext);
            Map<String, Object> slotConfig = AdConfig.getSlotMediation(this.slotID);

            Map<String, Object> mediationConfig = AdConfig.getMediationConfig();
            adParams = createAdParams(platformName, mediationConfig, slotConfig);

        } catch (Exception e) {
            return null;
        }
        return adParams;
    }
    private boolean failed = false;
    public final void failLoad(String message) {
        // failLoad runs at most once per round and never after a success. The failed and succeeded
        // flags are cleared by resetState, and failed is also cleared when load starts a round.
        if (this.failed || this.succeeded) {
            return;
        }
        lastStateTime = System.currentTimeMillis();
        this.failed = true;
        this.cancelRequestTimer();
        this.loading = false;
        // Zeroing retryLeft makes isRetriesExhausted true after a failure, even if retries
        // remained.
        this.retryLeft = 0;
        if (this.listeners != null) {
            listeners.notifyLoadFailed(this, this.slotID, message);
        }
        lastStateTime = System.currentTimeMillis();
    }

    private boolean succeeded = false;

    public void notifyClosed() {
        listeners.notifyClose(this, getSlotID());
    }

    /**
     * Clearing the field is what lets startRequestTimer create a new countdown later.
     */
    private void cancelRequestTimer() {
        LogUtils.v("APBaseAD", "cancel ad request count timer..");
        if (this.requestTimer != null) {
            try {
                this.requestTimer.cancel();
                this.requestTimer = null;
            } catch (Exception err) {
            }
        }
    }

    /**
     * If a countdown already exists it is kept, so a round that starts before the old countdown
     * finishes keeps the old deadline. The length is timeoutSeconds times 1000; for example 5.5
     * becomes 5500 ms, and onTick does nothing.
     */
    private void startRequestTimer() {
        if (this.requestTimer != null) {
            return;
        }
        LogUtils.v("APBaseAD", "start ad request count timer...");
        this.requestTimer = new CountDownTimer((long) (this.timeoutSeconds * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LogUtils.i("APBaseAD", "doStuffAfterTimeoutTriggered...");
                requestTimer = null;
                // onLoadTimeout runs first on every expiry, whether or not any platform has
                // loaded.
                onLoadTimeout();

                // 没有任何已加载的渠道时按超时失败处理
                if (loadedPlatforms == null || loadedPlatforms.size() == 0) {
                    failLoad(ERR_LOAD_TIMEOUT);
                    timedOut = true;
                }
            }
        };
        this.requestTimer.start();
    }
    private AdCallbackWrapper getListeners() {
        return listeners;
    }

    private boolean isTimedOut() {
        return timedOut;
    }

    private List<PlatformAd> getLoadedPlatforms() {
        return loadedPlatforms;
    }

    /**
     * Called after every platform result, so onPlatformsDone can fire more than once if results
     * keep arriving once the list is empty.
     */
    private void checkPendingAndFinish() {
        if (this.pendingPlatforms.size() == 0) {
            onPlatformsDone();
        }
    }
    private void setTimeout(double timeout) {
        this.timeoutSeconds = timeout;
    }

    protected final boolean isRetriesExhausted() {
        return this.retryLeft <= 0;
    }

    /**
     * A non-empty list registered under this adType in slotPlatformConfig replaces the subclass
     * defaults; a missing or empty entry falls back to getDefaultPlatforms.
     */
    private List<String> getPlatforms() {
        if (slotPlatformConfig.get(this.adType) != null && slotPlatformConfig.get(this.adType).size() > 0) {
            return slotPlatformConfig.get(this.adType);
        }
        return getDefaultPlatforms();
    }

    public final void notifyShowFailed(String message) {
        listeners.notifyShowFailed(this, getSlotID(), message);
    }

    private void notifyShown() {
        this.listeners.notifyShow(this, getSlotID());
    }

    /**
     * Listeners hear of success before the slot fill event is reported. lastStateTime records the
     * moment of success.
     */
    private void onLoadSucceeded() {
        if (this.cancelTimerOnSuccess) {
            this.cancelRequestTimer();
        }
        this.retryLeft = 0;
        this.loading = false;
        this.loaded = true;
        LogUtils.v("APBaseAD", "ad load success, loaded platform now is：" + this.loadedPlatforms);
        AdCallbackWrapper listeners = this.listeners;
        if (listeners != null) {
            listeners.notifySuccess(this, getSlotID());
        }
        lastStateTime = System.currentTimeMillis();

        this.reportSlotEvent(ADEventForSlot.AD_EVENT_FILL);
    }

    /**
     * Called once all pending platforms of a round have failed. With retryLeft 1 it drops to 0 and
     * fails the load; with 2 it drops to 1 and load() is queued after retryIntervalSeconds, for
     * example 10 s gives 10000 ms. After a success retryLeft is 0, so this goes to failLoad, which
     * the succeeded flag then blocks.
     */
    private void retryOrFail(String message) {
        this.loading = false;
        this.retryLeft--;
        if (this.retryLeft <= 0) {
            failLoad(message);
            return;
        }
        LogUtils.i("APBaseAD", "load retry, left retry count:" + this.retryLeft);
        if (this.reloadHandler != null) {
            this.reloadHandler.sendEmptyMessageDelayed(MSG_RELOAD, this.retryIntervalSeconds * 1000);
        }
    }

    /**
     * Nulling reloadHandler makes every later retry or reset path skip posting a reload;
     * exceptions during teardown are swallowed.
     */
    public void onDestroy() {
        this.destroyed = true;
        try {
            if (this.reloadHandler != null) {
                reloadHandler.removeMessages(MSG_RELOAD);
                this.reloadHandler = null;
            }
            if (this.activity != null) {
                this.activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Sends the slot id, the event name and the current time in milliseconds as a string; a failed
     * request is only logged.
     */
    public final void reportSlotEvent(ADEventForSlot event) {
        LogUtils.i("reportEvent", "[reportSlotEvent] adType: " + adType + ", event: " + event + ", slot: " + getSlotID());
        Map<String, Object> params = CoreUtils.buildMap(
                new String[]{
                        "slot",
                        "event",
                        "ct"
                },
                new Object[]{
                        getSlotID(),
                        event.getEventName(),
                        System.currentTimeMillis() + ""
                }
        );
        CoreUtils.requestAPI(
                APCore.getContext(),
                REPORT_API_ID,
                true,
                params,
                new VolleyListener() {
                    @Override
                    public void before() {

                    }

                    @Override
                    public void error(String des) {
                        LogUtils.i("reportEvent", "[reportSlotEvent] ad event report failed, " + des);
                    }

                    @Override
                    public void success(Object data) {


                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void after() {

                    }
                }
        );
    }

    /**
     * resetState re-reads config, so retryLeft and the interval are refreshed before the delayed
     * load() runs.
     */
    protected final void resetAndReload(int delaySeconds) {
        this.resetState();
        if (this.reloadHandler != null) {
            this.reloadHandler.removeMessages(MSG_RELOAD);
            this.reloadHandler.sendEmptyMessageDelayed(MSG_RELOAD, delaySeconds * 1000);
        }
        LogUtils.i("APBaseAD", "reset state and send reload msg with delay: " + delaySeconds * 1000);
    }

    /**
     * Same as resetAndReload with no delay, but the load() still runs later from the handler
     * queue, not inside this call.
     */
    public final void resetAndReloadNow() {
        this.resetState();
        if (this.reloadHandler != null) {
            this.reloadHandler.removeMessages(MSG_RELOAD);
            this.reloadHandler.sendEmptyMessage(MSG_RELOAD);
        }
        LogUtils.i("APBaseAD", "reset state and send reload msg without delay.");
    }

    /**
     * Clears only failed, succeeded and loaded, then re-reads config. loading, loadedPlatforms,
     * chosenPlatform and shown keep their values, so a reload while loading is still true returns
     * early.
     */
    private void resetState() {
        this.failed = false;
        this.succeeded = false;
        this.loaded = false;
        loadConfig();
    }

    /**
     * Uses retryIntervalSeconds as just re-read by resetState.
     */
    protected void resetAndReloadDelayed() {
        resetState();
        if (this.reloadHandler != null) {
            reloadHandler.removeMessages(MSG_RELOAD);
            this.reloadHandler.sendEmptyMessageDelayed(MSG_RELOAD, this.retryIntervalSeconds * 1000);
        }
        LogUtils.i("APBaseAD", "reset state and send reload msg with delay: " + this.retryIntervalSeconds * 1000);
    }

    /**
     * Returns null only when the app id, placement and weight keys are all blank; otherwise it
     * builds AdParams from whatever the config maps return for those keys.
     */
    private static AdParams createAdParams(String platformName, Map<String, Object> mediationConfig, Map<String, Object> slotConfig) {
        AdParams adParams;

        PlacementKeys keys = APBaseAD.getPlacementKeys(platformName);
        if (!(((keys.appIdKey == null || keys.appIdKey.trim().equals("")) && (keys.placementKey == null
                || keys.placementKey.trim().equals(""))) && (keys.placementWeightKey == null
                || keys.placementWeightKey.trim().equals("")))) {
            String placementID = MapUtils.getString(slotConfig, keys.placementKey);
            int placementWeight = MapUtils.getInt(slotConfig, keys.placementWeightKey);
            String appID = MapUtils.getString(mediationConfig, keys.appIdKey);
            int nativeAssets = MapUtils.getInt(slotConfig, keys.nativeAssetsKey);
            adParams = new AdParams(appID, placementID, placementWeight, nativeAssets);
        } else {
            adParams = null;
        }
        return adParams;
    }

    /**
     * Builds the same resume, pause and destroy forwarding as the constructor and registers it
     * with the activity's Application if an activity is set.
     */
    private void registerLifecycle() {
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == APBaseAD.this.activity) {
                    APBaseAD.this.onResume2();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == APBaseAD.this.activity) {
                    APBaseAD.this.onPause2();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == APBaseAD.this.activity) {
                    LogUtils.i(TAG, "the activity that the ad is relied on is destroyed, remove activity lifecycle callback and remove reload_msg from handler's message queue.");
                    APBaseAD.this.reloadHandler.removeMessages(APBaseAD.MSG_RELOAD);
                    APBaseAD.this.release();
                    APBaseAD.this.onDestroy();
                }
            }
        };
        if (this.activity != null) {
            this.activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
    }

    /**
     * Clearing chosenPlatform makes the next pickPlatform draw again from the remaining entries.
     */
    public final void removePlatform(PlatformAd platform) {
        this.loadedPlatforms.remove(platform);
        this.chosenPlatform = null;
    }

    /**
     * Reads platform.adParams.slotId, so the platform passed in must carry AdParams.
     */
    public void onPlatformClicked(PlatformAd platform) {
        reportPlatformEvent(platform.name, platform.adParams.slotId, ADEvent.AD_EVENT_CLICK);

        reportSlotEvent(ADEventForSlot.AD_EVENT_CLICK);

        this.listeners.notifyClick(this, getSlotID());
    }

    private static String resolveSlotId(Context ctx, String originSlot) {
        // Looks in the static cache first; the cache is shared by all instances and stores the
        // final answer for each passed slot, fallbacks included.
        String slotID = slotIdCache.get(originSlot);
        if (slotID == null || slotID.trim().equals("")) {
            try {
                // The passed slot is looked up as a meta-data key in the app manifest. If it is not
                // found or blank, it is used as the slot itself.
                slotID = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(originSlot);
                if (slotID == null || slotID.trim().equals("")) {
                    slotID = originSlot;
                } else {
                    slotID = slotID.trim();
                }
            } catch (Exception e) {
                // Also reached when the manifest has no meta-data bundle at all, because getString
                // then throws on the null bundle.
                slotID = originSlot;
                LogUtils.w(TAG, e.toString());
            }
        }
        // For example, meta-data mapping "home" to " 123 " caches "home" as "123", while an
        // unmapped "456" caches "456" as itself.
        slotIdCache.put(originSlot, slotID);
        LogUtils.i("appic_map_slotid", originSlot + " : " + slotID);
        return slotID;
    }

    private void disableCancelTimerOnSuccess() {
        this.cancelTimerOnSuccess = false;
    }

    private void disableFailOnLoadError() {
        this.failOnLoadError = false;
    }

    /**
     * Request events are dropped for banner and video slots. Every event is dropped for the exact
     * platform name "appicplay", whereas key and availability lookups match on the prefix before
     * the first underscore.
     */
    public final void reportPlatformEvent(String platformName, String placementID, ADEvent event) {
        if (this.adType.equals(ADType.AD_TYPE_BANNER.typeName) || this.adType.equals(ADType.AD_TYPE_VIDEO.typeName)) {
            if (event == ADEvent.AD_EVENT_REQUEST) {
                LogUtils.i(TAG, "ignore banner&video ad's request ad event.");
                return;
            }
        }
        if (platformName.equals("appicplay")) {
            LogUtils.i(TAG, "ignore all api ad's events");
            return;
        }
        LogUtils.i("reportEvent", "[reportIndividualPlatformEvent] adType: " + adType + ", platform: " + platformName + ", event: " + event + ", placementID: " + placementID);
        Map<String, Object> params = CoreUtils.buildMap(
                new String[]{
                        "slot",
                        "placement_id",
                        "event",
                        "platform",
                        "ct"
                },
                new Object[]{
                        getSlotID(),
                        placementID,
                        event.getEventName(),
                        platformName,
                        System.currentTimeMillis() + ""
                }
        );
        CoreUtils.requestAPI(
                APCore.getContext(),
                REPORT_API_ID,
                true,
                params,
                new VolleyListener() {
                    @Override
                    public void before() {

                    }

                    @Override
                    public void error(String des) {
                        LogUtils.i("reportEvent", "[reportEvent] ad event report failed, " + des);
                    }

                    @Override
                    public void success(Object data) {

                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void after() {

                    }
                }
        );
    }

    /**
     * The prefix before the first underscore selects the SDK: "foo_native" uses foo's native keys.
     * A name containing "video" swaps in the video placement and weight keys, applied after the
     * native keys, so a name containing both keeps only the native assets key. buildAdParams
     * catches exceptions from here, but load() calls createAdParams without that guard.
     */
    private static PlacementKeys getPlacementKeys(String platformName) {
        String platformNameDesc;
        try {
            platformNameDesc = platformName.split("_")[0];
        } catch (Exception err) {
            platformNameDesc = platformName;
            LogUtils.w(TAG, err.toString());
        }
        if (platformNameDesc.equals("appicplay")) {
            return PlacementKeys.createPlacementOnly("native_placementid", "native_weight");
        }
        AdSDK sdk = AdManager.getInstance().getAdSDK(platformNameDesc);
        String placementKey = sdk.getPlacementKey();
        String placementWeightKey = sdk.getPlacementWeightKey();
        String nativeAsset = "";
        if (platformName.contains("native")) {
            placementKey = sdk.getNativePlacmentKey();
            placementWeightKey = sdk.getNativePlacementWeightKey();
            nativeAsset = sdk.getNativeAssetsTypePlacementKey();
        }
        if (platformName.contains("video")) {
            placementKey = sdk.getVideoPlacementKey();
            placementWeightKey = sdk.getVideoPlacementWeightKey();
        }
        String appIdKey = sdk.getAppIDKey();
        return PlacementKeys.create(appIdKey, placementKey, placementWeightKey, nativeAsset);
    }

    protected abstract void onLoadTimeout();

    /**
     * The "appicplay" prefix always counts as available; any other prefix asks its SDK, passing
     * activity, which is null for non-Activity contexts.
     */
    private boolean isPlatformAvailable(String platformName) {
        String platformNameDesc;
        try {
            platformNameDesc = platformName.split("_")[0].trim();
        } catch (Exception err) {
            platformNameDesc = platformName;
            LogUtils.w(TAG, err.toString());
        }
        boolean avaliable;
        switch (platformNameDesc) {
            case "appicplay":
                avaliable = true;
                break;
            default:
                AdSDK sdk = AdManager.getInstance().getAdSDK(platformNameDesc);
                avaliable = sdk.isSDKAvaliable(activity);
        }
        return avaliable;
    }

    /**
     * Read from config by loadConfig; when false, load() fails with ERR_AD_DISABLED.
     */
    private boolean useMediation;

    private Context appContext;
    public final void load() {
        if (!APCore.isSdkInit()) {
            failLoad(ERR_SDK_NOT_INIT);
            return;
        }
        // Dropping any queued reload keeps a manual load from being followed by a duplicate
        // handler-driven one.
        if (this.reloadHandler != null) {
            this.reloadHandler.removeMessages(MSG_RELOAD);
        }
        if (this.loading) {
            LogUtils.v("APBaseAD", "already in loading,wait...");
            return;
        }
        if (this.loaded) {
            LogUtils.v("APBaseAD", "already loaded...");
            return;
        }
        // Only failed is cleared here; succeeded stays until resetState, which is harmless because
        // loaded already blocks a second load after a success.
        this.failed = false;
        // loading is set before the config checks so that every failLoad below resets it.
        this.loading = true;
        AdConfig adConfig = AdConfig.load(this.appContext);
        if (!adConfig.isNotEmpty()) {
            failLoad(ERR_NO_CONFIG);
            return;
        }
        if (!AdConfig.isAdEnabled() || !this.useMediation) {
            failLoad(ERR_AD_DISABLED);
            return;
        }
        String adType = AdConfig.getSlotAdType(this.slotID);
        if (adType == null) {
            failLoad(ERR_NO_SLOT_CONFIG);
            return;
        }
        // The slot's configured type must equal this subclass's adType; for example, loading an
        // interstitial slot from a banner instance fails with ERR_TYPE_MISMATCH.
        if (this.adType.equals(adType)) {
            Map<String, Object> slotConfig = AdConfig.getSlotMediation(this.slotID);
            if (slotConfig == null) {
                failLoad(ERR_NO_MEDIATION_CONFIG);
                return;
            }
            LogUtils.v("APBaseAD", "load ad, adMediation config is：" + slotConfig);

            boolean availiable;
            AdParams adParams;
            // pendingPlatforms and loadStartTime are set before any loadPlatformAd call, so
            // results delivered synchronously already find their entry and match the request id.
            this.pendingPlatforms.clear();
            this.pendingPlatforms.addAll(getPlatforms());
            this.loadStartTime = System.currentTimeMillis();
            for (String platformName : getPlatforms()) {
                availiable = isPlatformAvailable(platformName);
                adParams = createAdParams(platformName, AdConfig.getMediationConfig(), slotConfig);
                LogUtils.v(TAG, "load ad, platform : " + platformName + ", adParams：" + adParams + "，platformAvaliable：" + availiable);
                if (availiable && adParams != null && ((adParams.appId != null && !adParams.appId.equals("") || adParams.slotId != null && !adParams.slotId.equals("")) && adParams.weight > 0)) {
                    loadPlatformAd(platformName, adParams);
                    reportPlatformEvent(platformName, adParams.slotId, ADEvent.AD_EVENT_REQUEST);
                } else {
                    // An unusable platform becomes a weight-0 placeholder carrying the current
                    // request id. It counts down pendingPlatforms, so if every platform is
                    // unusable the last placeholder triggers retryOrFail.
                    PlatformAd platformAd = new PlatformAd(0, platformName, null, loadStartTime, adParams);
                    onPlatformLoadFailed(platformAd, ERR_NO_PLATFORM);
                }
            }
            // The timer starts only after the loop. If a platform succeeded synchronously, the
            // cancel in onLoadSucceeded found no timer, and this one runs to its end without
            // failing because loadedPlatforms is non-empty.
            startRequestTimer();
        } else {
            failLoad(ERR_TYPE_MISMATCH);
        }
    }
    public final void onPlatformLoadFailed(PlatformAd platform, String message) {
        boolean doFail;
        // A stale result (another round's id while retries are allowed) is logged and otherwise
        // ignored. For a current result with three platforms pending, the first two failures leave
        // one pending; the third empties the list and calls retryOrFail with the last message.
        if (platform.requestID != this.loadStartTime && this.allowRetry) {
            LogUtils.v("APBaseAD", "ad platform: " + platform.name + " load failed, but not match requestID, might be an ongoing load after timeout triggered");
            doFail = false;
        } else {
            LogUtils.v("APBaseAD", "ad platform: " + platform.name + " load failed：" + message);
            this.pendingPlatforms.remove(platform.name);
            doFail = this.pendingPlatforms.size() == 0;
        }
        if (doFail) {
            retryOrFail(message);
        }
        checkPendingAndFinish();
    }

    public final void onPlatformLoaded(PlatformAd platform) {
        // The fill event is reported for every result, stale ones included.
        this.reportPlatformEvent(platform.name, platform.adParams.slotId, ADEvent.AD_EVENT_FILL);

        boolean doLoadSuccess = false;
        if (platform.requestID != this.loadStartTime && this.allowRetry) {
            LogUtils.v("APBaseAD", "ad platform: " + platform.name + " load success, but not match requestID, might be an ongoing load after timeout triggered");
            // Stale results are still kept so they can be shown, but they neither touch
            // pendingPlatforms nor signal success.
            this.loadedPlatforms.add(platform);
        } else {
            LogUtils.v("APBaseAD", "ad platform: " + platform.name + " load success");
            this.loadedPlatforms.add(platform);
            this.pendingPlatforms.remove(platform.name);
            // Success fires once per round: not if already succeeded, and not after a failure
            // unless failOnLoadError is false.
            if (!this.succeeded && (!this.failed || !this.failOnLoadError)) {
                doLoadSuccess = true;
                this.succeeded = true;
            }
            if (doLoadSuccess) {
                onLoadSucceeded();
            }
        }
        checkPendingAndFinish();
    }

    public void show() {
        // pickPlatform caches its choice, so the later calls here and in showAd2 see the same
        // platform.
        if (!this.loaded || pickPlatform() == null) {
            LogUtils.v("APBaseAD", "ad is not ready, please wait...");
        } else if (this.destroyed) {
            new PlatformAd(pickPlatform().weight, pickPlatform().name, pickPlatform().ad, pickPlatform().requestID, pickPlatform().adParams);
            notifyShowFailed(ERR_ACTIVITY_DESTROYED);
        } else {
            showAd2();
            // shown is never reset in this class, so the impression event is reported only on the
            // first show of an instance.
            if (!this.shown) {
                reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
            }
            this.shown = true;
        }
    }

    private String slotID;
    private String adType;
    /**
     * Config key names passed in by the subclass; loadConfig resolves them into the fields below
     * them.
     */
    private String retryIntervalKey;
    private int retryIntervalSeconds;
    private String retryCountKey;
    private String mediationKey;
    private PlatformAd chosenPlatform;
    /**
     * The choice is sticky until removePlatform clears it. Each loaded platform enters the draw
     * with its weight, and the drawn name is matched against the list in order, so with duplicate
     * names the earliest entry wins; a name with no match yields null.
     */
    public final PlatformAd pickPlatform() {
        if (this.chosenPlatform != null) {
            return this.chosenPlatform;
        }
        if (this.loadedPlatforms == null || this.loadedPlatforms.size() == 0) {
            return null;
        }
        WeightedItem[] weightedItems = new WeightedItem[this.loadedPlatforms.size()];
        for (int i = 0; i < weightedItems.length; i++) {
            weightedItems[i] = new WeightedItem(
                    this.loadedPlatforms.get(i).name, this.loadedPlatforms.get(i).weight
            );
        }
        String typeName = WeightedRandom.pickWeighted(weightedItems);
        for (PlatformAd item : this.loadedPlatforms) {
            if (item.name.equals(typeName)) {
                this.chosenPlatform = item;
                LogUtils.v("APBaseAD", "picked ad platform from loaded list is: " + typeName);
                this.chosedAdName = item.name;
                return item;
            }
        }
        return null;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Non-null only while a countdown runs; both the finish callback and cancelRequestTimer reset
     * it.
     */
    private CountDownTimer requestTimer;

    /**
     * Reads the retry count, the retry interval, the mediation flag and the request timeout; it
     * runs on construction and on every resetState.
     */
    private void loadConfig() {
        AdConfig.load(this.appContext);
        this.retryLeft = AdConfig.getAdInt(this.retryCountKey);
        AdConfig.load(this.appContext);
        this.retryIntervalSeconds = AdConfig.getAdIntDefault10(this.retryIntervalKey);
        AdConfig.load(this.appContext);
        this.useMediation = AdConfig.isAdFlagOn(this.mediationKey);
        AdConfig.load(this.appContext);
        this.timeoutSeconds = AdConfig.getRequestTimeout();
    }

    public APBaseAD(Context context, String slotId, String adType, String retryCountKey, String retryIntervalKey, String mediationKey, AdCallbackWrapper listeners) {

        // With a null context the constructor returns early, leaving slot, listeners, config and
        // lifecycle callbacks all unset.
        if (context == null) {
            Log.e("APBaseAD", "context MUST NOT be null");
            return;
        }
        this.appContext = context;

        // 用户传入的slot可以是meta-data中的键名，也可以是slot本身，需要时转换为实际使用的slot。
        slotId = resolveSlotId(context, slotId);
        this.slotID = slotId;
        this.listeners = listeners;
        // Only an Activity context gets lifecycle forwarding; for other contexts activity stays
        // null and no callbacks are registered.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.retryCountKey = retryCountKey;
        this.retryIntervalKey = retryIntervalKey;
        this.mediationKey = mediationKey;
        this.adType = adType;
        loadConfig();
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == APBaseAD.this.activity) {
                    APBaseAD.this.onResume2();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == APBaseAD.this.activity) {
                    APBaseAD.this.onPause2();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Runs for the tracked activity only: it drops queued reloads, lets the subclass
                // release resources, then onDestroy unregisters these callbacks.
                if (activity == APBaseAD.this.activity) {
                    LogUtils.i(TAG, "the activity that the ad is relied on is destroyed, remove activity lifecycle callback and remove reload_msg from handler's message queue.");
                    APBaseAD.this.reloadHandler.removeMessages(APBaseAD.MSG_RELOAD);
                    APBaseAD.this.release();
                    APBaseAD.this.onDestroy();
                }
            }
        };

        if (this.activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
    }
}
