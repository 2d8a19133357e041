/*
 * Serves video ads from several ad platforms through one shared instance and tells a listener
 * whether each ad was completed or skipped. setActivity stores the activity and starts a load.
 * loadPlatformAd sends each configured platform name to a loader, which creates that platform's ad
 * with its own listener. Those listeners feed loads, failures, clicks and playback events back
 * here and into the base class. isReady picks a loaded ad and drops it if it is not ready;
 * showVideoAD removes the chosen ad from the loaded list, keeps it in playingAd, reports
 * impression and start, and shows it. The static activity and instance are shared by every caller,
 * and setActivity must run before any other static entry, because sharedInstance returns null
 * until then.
 */
package com.ap.android.trunk.sdk.ad.video;

import android.app.Activity;
import android.util.Log;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.ad.helper.DeviceUtils;
import com.ap.android.trunk.sdk.ad.helper.TimeUtils;
import com.ap.android.trunk.sdk.ad.listener.APIncentivizedADListener;
import com.ap.android.trunk.sdk.ad.listener.AdCallbackWrapper;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * APIncentivized can be used as interface of Incentivized advertising.
 * </p>
 */
public class APIncentivized extends APBaseAD {

    private static final String TAG = "AdVideo";
    /**
     * Activity that sharedInstance builds the instance from. Six of the loaders pass it to create
     * in place of the instance's activity field. setActivity and showVideoAD both overwrite it,
     * but showVideoAD leaves the instance field as it was.
     */
    private static Activity currentActivity;
    /**
     * Single shared instance, created lazily by sharedInstance once an activity is known.
     */
    private static APIncentivized instance;
    /**
     * Ad that showVideoAD handed to its platform. It is held until destroySharedPlayingAd or
     * destroyPlayingAd destroys it, so that skip and complete reports can name its platform and slot.
     */
    APBaseAD.PlatformAd playingAd;
    /**
     * Set only in loadAdmobAd and replaced on each of its loads. onResume2, onPause2 and release
     * act on this ad and on no other loaded ad.
     */
    private AdVideo adVideo;

    /**
     * Built once, through sharedInstance. The slot comes from configuration loaded just before,
     * and the two key strings name the config entries for retry count and interval. The callback
     * wrapper is built from three null arguments, and setListener sets the listener later.
     */
    private APIncentivized(Activity activity) {
        super(activity, loadIncentivizedSlot(), ADType.AD_TYPE_VIDEO.typeName,
                "ad_incentivized_retry_count", "ad_incentivized_retry_interval",
                "ad_incentivized", new AdCallbackWrapper(null, null, null));
    }

    // loads the ad configuration before the slot ID is read from it
    private static String loadIncentivizedSlot() {
        AdConfig.load(APCore.getContext());
        return AdConfig.getIncentivizedSlot();
    }

    /**
     * Set activity for getting current activity context and start loading ads.
     *
     * @param activity the current activity
     */
    public static void setActivity(Activity activity) {
        // A null activity is only logged. Without this check, sharedInstance would have nothing
        // to build the instance from.
        if (activity == null) {
            Log.e(TAG, "activity must not be null");
            return;
        }
        // This must be set before sharedInstance, because the first call builds the shared
        // instance from this activity.
        currentActivity = activity;
        // Runs on every call, so a later activity replaces the one the instance was built with;
        // the instance itself is not rebuilt.
        sharedInstance().activity = activity;

        // While a load is running, only the activity changes and nothing new is requested.
        // Otherwise the config is reloaded, the slot id refreshed, the loaded list emptied and
        // loading restarted, the same steps as reloadConfigAndAds.
        if (!sharedInstance().loading) {
            AdConfig.load(APCore.getContext());
            sharedInstance().setSlotID(AdConfig.getIncentivizedSlot());
            // Emptying the list first keeps ads from an earlier batch out of the picks made after
            // this load.
            sharedInstance().loadedPlatforms.clear();
            sharedInstance().resetAndReloadNow();
        } else {
            LogUtils.i(TAG, "video ad is still in loading.");
        }
    }

    /**
     * Returns the shared instance, or null when no activity has been set.
     *
     * @return the shared instance
     */
    synchronized static APIncentivized sharedInstance() {
        // Callers in this class use the result without a null check, so every path through them
        // needs setActivity to have run first.
        if (currentActivity == null) {
            Log.e(TAG, "you must set activity first before use any function provided by AdVideo.");
            return null;
        }
        // Created once and never replaced; later activities reach it only through its activity
        // field. Retry is disabled and failOnLoadError is cleared before the instance is returned
        // to anyone.
        if (instance == null) {
            instance = new APIncentivized(currentActivity);
            instance.disableRetry();
            instance.failOnLoadError = false;
        }
        return instance;
    }

    /**
     * Set ad callback listener for APIncentivized.
     *
     * @param adListener custom adlistener
     */
    public static void setListener(final APIncentivizedADListener adListener) {
        // Calls sharedInstance, so setActivity must come first. The wrapper forwards each callback
        // to adListener and turns a null adListener into no-ops, and a second call replaces the
        // first wrapper.
        APIncentivized incentivized = sharedInstance();
        incentivized.listeners.incentivizedListener = new APIncentivizedADListener() {
            @Override
            public void loadSuccess() {
                if (adListener != null) {
                    adListener.loadSuccess();
                }
            }

            @Override
            public void loadFailed(String msg) {
                if (adListener != null) {
                    adListener.loadFailed(msg);
                }
            }

            @Override
            public void showFailed(String msg) {
                if (adListener != null) {
                    adListener.showFailed(msg);
                }
            }

            @Override
            public void showComplete() {
                if (adListener != null) {
                    adListener.showComplete();
                }
            }

            @Override
            public void showSkip() {
                if (adListener != null) {
                    adListener.showSkip();
                }
            }

            @Override
            public void clicked() {
                if (adListener != null) {
                    adListener.clicked();
                }
            }
        };
    }

    // reloads the configuration and the ads unless a load is already running
    private static void reloadConfigAndAds() {
        if (!sharedInstance().loading) {
            AdConfig.load(APCore.getContext());
            sharedInstance().setSlotID(AdConfig.getIncentivizedSlot());
            sharedInstance().loadedPlatforms.clear();
            sharedInstance().resetAndReloadNow();
        } else {
            LogUtils.i(TAG, "video ad is still in loading.");
        }
    }

    /**
     * Check whether the AdVideo is ready or not.
     *
     * @return true when ready, otherwise false
     */
    public static boolean isReady() {
        // result stays false unless a picked platform passes the switch below.
        boolean result = false;
        PlatformAd chosen = sharedInstance().pickPlatform();
        if (chosen != null) {
            chosen = sharedInstance().pickPlatform();
            // If buildAdParams returns null, the method returns false at once, without removing
            // the pick or scheduling a reload.
            AdParams adParams = sharedInstance().buildAdParams(chosen.name);
            if (chosen == null || adParams == null) {
                return result;
            }
            // Seven platform names count as ready as soon as they are picked, eight ask their
            // AdVideo's isReady, and any other name gives false. For example, a name from the
            // second group whose AdVideo reports not ready is removed below.
            switch (chosen.name) {
                case "oppo":
                case "tick":
                case "tt":
                case "4399":
                case "appicplay":
                case "baidu":
                case "vivo":
                    result = true;
                    break;
                case "admob":
                case "meizu":
                case "vungle":
                case "xiaomi":
                case "gdt":
                case "facebook":
                case "unity":
                case "mintegral":
                    result = ((AdVideo) chosen.ad).isReady();
                    break;
                default:
                    break;
            }
            // A pick that is not ready is removed, so the next isReady call can try another loaded
            // ad. If that leaves the list empty, scheduleReloadIfIdle is asked for a new batch.
            if (!result) {
                LogUtils.i(TAG,
                        "loaded ad list is not empty but the chosen ad is not ready, remove it from the loaded ad list.");
                sharedInstance().removePlatform(chosen);
                LogUtils.i(TAG, "remain loaded ad's list size is: " + sharedInstance().loadedPlatforms.size());
                if (sharedInstance().loadedPlatforms.size() == 0) {
                    sharedInstance().scheduleReloadIfIdle();
                }
            }
        } else {
            // No loaded ad at all: ask for a reload, which scheduleReloadIfIdle may still refuse.
            sharedInstance().scheduleReloadIfIdle();
        }
        return result;
    }

    /**
     * 当isReady 中检测没有已加载且块准备好的平台广告时, 如果当前没有正在进行的广告请求的话, 尝试再次拉取广告
     */
    private void scheduleReloadIfIdle() {
        LogUtils.i(TAG, "trying to reload video after isReady checked...");
        // Reloads only when no load is running and isRetriesExhausted is true; otherwise the call
        // only logs.
        if (!sharedInstance().loading && sharedInstance().isRetriesExhausted()) {
            AdConfig.load(APCore.getContext());
            int retryDelay = AdConfig.getAdIntNonNegative("ad_incentivized_retry_delay");
            // lastStateTime is in milliseconds, as TimeUtils.format and the comparison with
            // System.currentTimeMillis below treat it, so the configured delay in seconds is
            // scaled by 1000.
            long reloadTimePoint = lastStateTime + retryDelay * 1000;

            LogUtils.i(TAG, "video is not in loading now, prepare to reload");
            LogUtils.i(TAG, "video last callback time: " + TimeUtils.format(lastStateTime) + ", reloadDelay: "
                    + retryDelay + ", reloadTimePoint: " + TimeUtils.format(reloadTimePoint));
            // Remaining wait, never negative. With a delay of 30 and lastStateTime 12 s ago,
            // reloadTimePoint lies 18 000 ms ahead, so delay is 18 000; had 40 s passed, it would
            // be 0.
            long delay = Math.max(0, reloadTimePoint - System.currentTimeMillis());
            LogUtils.i(TAG, "reload delaytime(s): " + (int) (delay / 1000));

            // The config is loaded again so that the slot id set here is the latest one before the
            // reload starts.
            AdConfig.load(APCore.getContext());
            setSlotID(AdConfig.getIncentivizedSlot());

            // The wait is passed in whole seconds by truncation: 18 999 ms becomes 18, and
            // anything under 1000 ms becomes 0.
            resetAndReload((int) (delay / 1000));
        } else {
            LogUtils.i(TAG, "video is still in loading state now or waitting for inner retry, skip reload...");
        }

    }

    // destroys the ad that was last shown, where the platform needs it
    private void destroyPlayingAd() {
        // Four platform names need destroyAd; the rest are only logged. Listeners report skip or
        // completion before calling destroySharedPlayingAd, because those reports read playingAd.
        if (playingAd != null) {
            switch (playingAd.name) {
                case "oppo":
                    ((AdVideo) playingAd.ad).destroyAd();
                    break;
                case "xiaomi":
                    ((AdVideo) playingAd.ad).destroyAd();
                    break;
                case "facebook":
                    ((AdVideo) playingAd.ad).destroyAd();
                    break;
                case "meizu":
                    ((AdVideo) playingAd.ad).destroyAd();
                    break;
                default:
                    LogUtils.i(TAG, "no need to do destroy for this ad: " + playingAd.name);
                    break;
            }
            // Cleared whenever an ad was held, so a second call does nothing and the same ad is
            // never destroyed twice through this field.
            playingAd = null;
        }
    }


    // destroys the ad that was last shown on the shared instance, where the platform needs it
    static void destroySharedPlayingAd() {
        APIncentivized incentivized = sharedInstance();
        // Same steps as destroyPlayingAd, run on the shared instance. Listeners call this after
        // playback ends.
        if (incentivized.playingAd != null) {
            switch (incentivized.playingAd.name) {
                case "oppo":
                    ((AdVideo) incentivized.playingAd.ad).destroyAd();
                    break;
                case "xiaomi":
                    ((AdVideo) incentivized.playingAd.ad).destroyAd();
                    break;
                case "facebook":
                    ((AdVideo) incentivized.playingAd.ad).destroyAd();
                    break;
                case "meizu":
                    ((AdVideo) incentivized.playingAd.ad).destroyAd();
                    break;
                default:
                    LogUtils.i(TAG, "no need to do destroy for this ad: " + incentivized.playingAd.name);
                    break;
            }
            incentivized.playingAd = null;
        }
    }

    /**
     * Show a loaded AdVideo in the given activity.
     *
     * @param activity current activity
     */
    public static void showVideoAD(Activity activity) {


        // Whatever the last show left in playingAd is destroyed first, so at most one shown ad is
        // held at a time.
        destroySharedPlayingAd();

        // return if still in loading.
        if (sharedInstance().loading) {
            // The listener is checked for null here, as in the not-ready branch below.
            APIncentivizedADListener loadingCb = sharedInstance().listeners.incentivizedListener;
            if (loadingCb != null) {
                loadingCb.showFailed("ad is not ready.");
            }
            return;
        }

        // Only the static field is replaced here. The instance's activity, which the native branch
        // below passes to APIVideoADActivity.start, stays the one set by setActivity.
        currentActivity = activity;
        // isReady may itself remove a not-ready pick and schedule a reload before returning false.
        if (isReady()) {

            // Picked again after isReady passed. Removing it from the loaded list keeps it from
            // being shown twice; the listeners reload later when the list is empty.
            PlatformAd chosen = sharedInstance().pickPlatform();
            sharedInstance().removePlatform(chosen);

            sharedInstance().playingAd = chosen;//记录播放广告

            // Impression and video start are reported for the platform, then for the slot, before
            // the show call, so they are sent even if the platform later reports a show failure.
            sharedInstance().reportPlatformEvent(chosen.name, chosen.adParams.slotId,
                    ADEvent.AD_EVENT_IMPRESSION);
            sharedInstance().reportPlatformEvent(chosen.name, chosen.adParams.slotId,
                    ADEvent.AD_EVENT_VIDEO_START);

            sharedInstance().reportSlotEvent(ADEventForSlot.AD_EVENT_VIDEO_START);
            sharedInstance().reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);

            // Each listed name calls showAd on its AdVideo, except the native-ad name, which calls
            // show and then opens APIVideoADActivity. An unlisted name shows nothing, although its
            // events were already reported.
            switch (chosen.name) {
                case "oppo":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "admob":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "meizu":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "xiaomi":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "baidu":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "appicplay":
                    ((APIAPNative) chosen.ad).show();
                    // Opened with the instance's activity and slot id; the final false is passed
                    // as is.
                    APIVideoADActivity.start(sharedInstance().activity, (APIAPNative) chosen.ad,
                            sharedInstance().getSlotID(), false);
                    break;
                case "tt":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "unity":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "gdt":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "facebook":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "vungle":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "4399":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "vivo":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "tick":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                case "mintegral":
                    ((AdVideo) chosen.ad).showAd();
                    break;
                default:
                    break;
            }
        } else {
            // As in the loading branch above, this branch checks the listener for null first.
            APIncentivizedADListener cb = sharedInstance().listeners.incentivizedListener;
            if (cb != null) {
                cb.showFailed("video is not ready");
            }
        }
    }

    // notifies the skip and reports it
    void notifyAndReportSkip() {
        // The listener and the slot hear of the skip first. The platform report reads playingAd,
        // so if it is null, for example after destroySharedPlayingAd, the exception is caught and
        // logged and only that report is lost.
        if (listeners.incentivizedListener != null) {
            listeners.incentivizedListener.showSkip();
        }
        reportSlotEvent(ADEventForSlot.AD_EVENT_VIDEO_SKIP);

        try {
            reportPlatformEvent(playingAd.name, playingAd.adParams.slotId, ADEvent.AD_EVENT_VIDEO_SKIP);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * Reports the video completion and notifies the listener.
     */
    void reportAndNotifyComplete() {
        // Both reports come before the listener, and each sits in its own try, so a null playingAd
        // loses only the platform report and showComplete still runs.
        try {
            reportPlatformEvent(playingAd.name, playingAd.adParams.slotId, ADEvent.AD_EVENT_VIDEO_COMPLETE);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }

        try {
            reportSlotEvent(ADEventForSlot.AD_EVENT_VIDEO_COMPLETE);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        if (listeners.incentivizedListener != null) {
            listeners.incentivizedListener.showComplete();
        }
    }

    /**
     * Loads another batch when no loaded ad is left.
     */
    private static void loadNextBatchIfCacheEmpty() {
        LogUtils.i(TAG,
                "After pop the displayed ad from loaded AD list,currently remain loaded ad's number is: " + sharedInstance().loadedPlatforms.size());
        // A non-empty list is kept for the next show. Only an empty one starts a new batch, and
        // without the delay logic of scheduleReloadIfIdle.
        if (sharedInstance().loadedPlatforms.size() == 0) {
            LogUtils.i(TAG, "no more loaded ad in cache, load another batch.");
            sharedInstance().resetAndReloadNow();
        }
    }


    /**
     * Static entry used by the platform listeners. It goes through sharedInstance, so it needs an
     * activity to have been set.
     */
    static void reloadIfCacheEmpty() {
        LogUtils.i(TAG,
                "After pop the displayed ad from loaded AD list,currently remain loaded ad's number is: " + sharedInstance().loadedPlatforms.size());
        // Same as loadNextBatchIfCacheEmpty. Listeners call this one after an ad finishes or is
        // skipped.
        if (sharedInstance().loadedPlatforms.size() == 0) {
            LogUtils.i(TAG, "no more loaded ad in cache, load another batch.");
            sharedInstance().resetAndReloadNow();
        }
    }


    @Override
    public final void onResume2() {
        // Forwards only to the AdVideo stored by loadAdmobAd, and does nothing before such a load.
        if (adVideo != null) {
            adVideo.onResume();
        }
    }

    @Override
    public final void onPause2() {
        if (adVideo != null) {
            adVideo.onPause();
        }
    }

    /**
     * destroys the admob video ad
     *
     * @hide
     */
    @Override
    public final void release() {
        // Destroys that same stored AdVideo. Ads held in playingAd or in the loaded list are
        // handled by destroySharedPlayingAd and onDestroy instead.
        if (adVideo != null) {
            adVideo.destroyAd();
        }
    }

    @Override
    public final List<String> getDefaultPlatforms() {
        // Fifteen names, each matched by a case in loadPlatformAd.
        return Arrays.asList("vungle", "unity", "oppo",
                "meizu", "tt", "admob", "xiaomi",
                "baidu",
                "appicplay", "gdt", "facebook",
                "4399", "vivo", "tick", "mintegral");
    }

    @Override
    public final void loadPlatformAd(String name, final AdParams adParams) {
        // Each name starts its own loader, which reads weight, ids and loadStartTime from adParams
        // and from the instance at this moment.
        switch (name) {
            case "vungle":
                loadVungleAd(adParams);
                break;
            case "unity":
                loadUnityAd(adParams);
                break;
            case "oppo":
                loadOppoAd(adParams);
                break;
            case "meizu":
                loadMeizuAd(adParams);
                break;
            case "tt":
                loadTtAd(adParams);
                break;
            case "admob":
                loadAdmobAd(adParams);
                break;
            case "xiaomi":
                loadXiaomiAd(adParams);
                break;
            case "baidu":
                loadBaiduAd(adParams);
                break;
            case "appicplay":
                loadAppicplayAd(adParams);
                break;
            case "gdt":
                loadGdtAd(adParams);
                break;
            case "facebook":
                loadFacebookAd(adParams);
                break;
            case "4399":
                load4399Ad(adParams);
                break;
            case "vivo":
                loadVivoAd(adParams);
                break;
            case "tick":
                loadTickAd(adParams);
                break;
            case "mintegral":
                loadMintegralAd(adParams);
                break;
            default:
                // An unknown name fails at once with a PlatformAd holding no ad, so the base class
                // gets a failure for it instead of no answer.
                onPlatformLoadFailed(
                        new PlatformAd(adParams.weight, name, null, loadStartTime, adParams),
                        "no avaliable ad platform.");
                break;
        }
    }

    private void loadVungleAd(final AdParams adParams) {
        // start captures loadStartTime now, so callbacks that arrive after a newer load began
        // still carry this load's start.
        final long start = loadStartTime;
        final int weight = adParams.weight;
        final String appID = adParams.appId;
        final String slotID = adParams.slotId;
        AdVideo adVideo = AdManager.getInstance().getAdVideo("vungle");
        // Only create is called here, with the appId; VungleAdListener calls loadAd with the
        // slotId once its first event arrives.
        adVideo.create(activity, appID, new VungleAdListener(this, slotID, adVideo, weight, start, adParams));
    }

    private void loadUnityAd(final AdParams adParams) {
        final long start = loadStartTime;
        // This loader passes appId, not slotId, as the id given to create.
        final String slotID = adParams.appId;
        final int weight = adParams.weight;
        AdVideo adVideo = AdManager.getInstance().getAdVideo("unity");
        adVideo.create(activity, slotID, new UnityAdListener(this, weight, adVideo, start, adParams));
        adVideo.loadAd(null);
    }

    private void loadOppoAd(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        AdVideo adVideo = AdManager.getInstance().getAdVideo("oppo");
        JSONObject initData = new JSONObject();
        try {
            initData.put("pos_id", slotID);
            // The id and a fixed fetch time go in as JSON. A JSONException is only logged, and the
            // object built so far is still passed to create.
            initData.put("fetch_time", 3000);
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
        adVideo.create(activity, initData.toString(), new OppoAdListener(this, weight, adVideo, start, adParams));
        adVideo.loadAd(null);
    }

    private void loadMeizuAd(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        LogUtils.i(TAG, "mz rewardVideo ad start load.");
        AdVideo adVideo = AdManager.getInstance().getAdVideo("meizu");
        // Uses the static currentActivity, which showVideoAD may have replaced, rather than the
        // instance's activity.
        adVideo.create(currentActivity, slotID, new MeizuAdListener(this, weight, adVideo, start, adParams));
        adVideo.loadAd(null);
    }

    private void loadTtAd(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final String appID = adParams.appId;
        final long start = loadStartTime;
        LogUtils.i(TAG, "tt rewardVideo ad start load.");
        getConfigManager();
        // The second argument is false here, while loadTickAd passes true.
        boolean express = AdConfig
                .isExpressEnabled(getSlotID(), false);
        int[] screenSize = CoreUtils.getScreenSize(APCore.getContext());
        boolean isPortrait = CoreUtils.isActivityPortrait(activity);

        JSONObject initData = new JSONObject();
        try {
            initData.put("appId", appID);
            initData.put("slotId", slotID);
            // getScreenSize is read as width at index 0 and height at index 1.
            initData.put("width", screenSize[0]);
            initData.put("height", screenSize[1]);
            initData.put("express", express);
            initData.put("isPortrait", isPortrait);
            initData.put("isMobileNetworkDirectlyDownload", APAD.isMobileNetworkDirectlyDownload());
            initData.put("isInterstitial",false);
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
        AdVideo adVideo = AdManager.getInstance().getAdVideo("tt");
        adVideo.create(activity, initData.toString(), new TtAdListener(this, weight, start, adParams, adVideo));
        adVideo.loadAd(null);
    }

    private void loadAdmobAd(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        LogUtils.i(TAG, "admob rewardVideo ad start load.");
        AdVideo adVideo = AdManager.getInstance().getAdVideo("admob");
        adVideo.create(activity, slotID, new AdmobAdListener(this, weight, adVideo, start, adParams));
        // Kept so that onResume2, onPause2 and release reach this ad; a later load of this
        // platform replaces it.
        this.adVideo = adVideo;
        adVideo.loadAd(null);
    }

    private void loadXiaomiAd(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        AdVideo adVideo = AdManager.getInstance().getAdVideo("xiaomi");
        // A fresh flag for each load, shared only with this load's listener, so the reward state
        // of one ad never carries over to the next.
        final AtomicBoolean rewarded = new AtomicBoolean(false);
        adVideo.create(currentActivity, slotID, new XiaomiAdListener(this, weight, adVideo, start, adParams, rewarded));
        adVideo.loadAd(null);
    }

    private void loadBaiduAd(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        boolean isPortrait = DeviceUtils.isPortrait(activity);
        JSONObject initData = new JSONObject();
        try {
            // slotId must parse as a decimal integer, or parseInt throws before create is reached.
            initData.put("slotId", Integer.parseInt(slotID));
            initData.put("isPortrait", isPortrait);
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
        LogUtils.i(TAG, "baidu interstitial ad load, slotID:" + slotID + ",weight:" + weight);
        AdVideo adVideo = AdManager.getInstance().getAdVideo("baidu");
        // No loadAd call follows create for this platform, nor in load4399Ad.
        adVideo.create(activity, initData.toString(), new BaiduAdListener(this, adParams, adVideo, start));
    }

    private void loadAppicplayAd(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        // The native ad gets both the platform slot and the instance's slot id, and reports back
        // through AppicplayNativeListener.
        final APIAPNative adAPNative = new APIAPNative(activity, ADType.AD_TYPE_VIDEO, adParams, slotID,
                getSlotID(),
                new AppicplayNativeListener(this, weight, start, adParams));
        adAPNative.load();
    }

    private void loadGdtAd(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        final String appID = adParams.appId;
        JSONObject initData = new JSONObject();
        try {
            initData.put("appId", appID);
            initData.put("slotId", slotID);
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
        AdVideo adVideo = AdManager.getInstance().getAdVideo("gdt");
        adVideo.create(activity, initData.toString(), new GdtAdListener(this, weight, adVideo, start, adParams));
        adVideo.loadAd(null);
    }

    private void loadFacebookAd(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        AdVideo adVideo = AdManager.getInstance().getAdVideo("facebook");
        final AtomicBoolean rewarded = new AtomicBoolean(false);
        adVideo.create(currentActivity, slotID, new FacebookAdListener(this, weight, adVideo, start, adParams, rewarded));
        adVideo.loadAd(null);
    }

    private void load4399Ad(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        AdVideo adVideo = AdManager.getInstance().getAdVideo("4399");
        adVideo.create(currentActivity, slotID, new Ad4399Listener(this, weight, adVideo, start, adParams));
    }

    private void loadVivoAd(final AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        AdVideo adVideo = AdManager.getInstance().getAdVideo("vivo");
        final AtomicBoolean rewarded = new AtomicBoolean(false);
        adVideo.create(currentActivity, slotID, new VivoAdListener(this, weight, adVideo, start, adParams, rewarded));
        adVideo.loadAd(null);
    }

    private void loadTickAd(AdParams adParams) {
        final String slotID = adParams.slotId;
        final int weight = adParams.weight;
        final long start = loadStartTime;
        int[] screenSize = CoreUtils.getScreenSize(APCore.getContext());
        getConfigManager();
        final boolean express = AdConfig
                .isExpressEnabled(getSlotID(), true);
        JSONObject initData = new JSONObject();
        try {
            // The instance's slot id goes in as the group id, and the platform slot as the slot
            // id.
            initData.put("ad_group_id", getSlotID());
            initData.put("slot_id", slotID);
            initData.put("width", screenSize[0]);
            initData.put("height", screenSize[1]);
            initData.put("express", express);
            initData.put("is_mobile_network_directly_download", APAD.isMobileNetworkDirectlyDownload());
            initData.put("is_reward", true);
        } catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
        }
        AdVideo adVideo = AdManager.getInstance().getAdVideo("tick");
        adVideo.create(currentActivity, initData.toString(), new TickAdListener(this, weight, adVideo, start,
                adParams));
        adVideo.loadAd(null);
    }

    private void loadMintegralAd(AdParams adParams) {
        final int weight = adParams.weight;
        final long start = loadStartTime;
        JSONObject initData = new JSONObject();
        try {
            initData.put("slotId", adParams.slotId);
            initData.put("isInterstitial", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdVideo adVideo = AdManager.getInstance().getAdVideo("mintegral");
        adVideo.create(activity, initData.toString(), new MintegralAdListener(this, weight, adVideo,
                start, adParams));
        adVideo.loadAd(null);
    }


    /**
     * Empty: loading runs through loadPlatformAd and showing through showVideoAD.
     */
    @Override
    public final void loadAd2() {
    }

    @Override
    public final void showAd2() {
    }

    /**
     * not used.
     *
     * @hide
     */
    @Override
    public final void resumeAd() {
    }

    /**
     * not used.
     *
     * @hide
     */
    @Override
    public final void clearAd() {
    }

    @Override
    public void onDestroy() {
        try {
            // Native ads are destroyed through APNativeBase, and two platform names are also
            // destroyed through destroyAd. An exception ends the loop and is logged, and the list
            // is cleared afterwards either way, dropping any ads not yet destroyed.
            for (PlatformAd adItem : loadedPlatforms) {
                if (adItem.ad instanceof APNativeBase) {
                    ((APNativeBase) adItem.ad).destroy();
                }
                switch (adItem.name) {
                    case "unity":
                    case "baidu":
                        ((AdVideo) adItem.ad).destroyAd();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy exception ");
        }
        loadedPlatforms.clear();
    }


    @Override
    public final void onAdDismiss() {
    }

    @Override
    public final void onLoadTimeout() {
    }


}
