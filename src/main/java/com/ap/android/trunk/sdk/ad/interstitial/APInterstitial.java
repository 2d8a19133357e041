/*
 * Runs one interstitial ad slot by spreading a load across many ad platforms and then showing the
 * one the base class picks. loadInterstitial starts a load through the base class's load. The base
 * class calls loadPlatformAd with a platform key, and the matching loader builds that platform's
 * object and wires a listener that reports back with the key, weight and request id. showAd2 reads
 * pickPlatform() and branches on the same key: interstitial and video objects show themselves,
 * while native ads are drawn into a dialog that waits for its container to be laid out. The key
 * string links loader, show, isReady and onDestroy, so a platform must use the same key in each of
 * them.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.ad.helper.DeviceUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.ap.android.trunk.sdk.ad.listener.AdCallbackWrapper;
import com.ap.android.trunk.sdk.ad.listener.APInterstitialADListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.GAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.HeadAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.IMBAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.TickAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.VOAPNative;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APInterstitial extends APBaseAD {
    /**
     * Log tag for every LogUtils and Log call in this class.
     */
    private static final String TAG = "AdInterstitial";

    /**
     * Set only by loadInmobiInterstitial; that loader's success callback reads this field when the
     * callback fires rather than capturing a local.
     */
    Object interstitialAd;

    /**
     * Requested ad width and height, read at load time by the size-taking interstitial loaders and
     * passed to every native adapter through setSize; 0 means not set.
     */
    private int preferImageWidth = 0;
    private int preferImageHeight = 0;

    /**
     * Holds the native adapter made by the most recent loadInmobiNative call.
     */
    private Object nativeAd;

    /**
     * Set by onPause2 and cleared by onResume2; showAd2 refuses to show while it is true.
     */
    private boolean paused = false;

    boolean adCallbackReceived = false;

    /**
     * Hands the slot's type name, the config keys for retry count, retry interval and slot, and
     * the listener to the base class, with the listener wrapped in an AdCallbackWrapper whose
     * other two slots are null.
     */
    public APInterstitial(Activity activity, String slotID, APInterstitialADListener listener) {
        super(activity, slotID, ADType.AD_TYPE_INTERSTITIAL.typeName, "ad_interstitial_retry_count", "ad_interstitial_retry_interval", "ad_interstitial",
                new AdCallbackWrapper(null, listener, null));
    }

    @Override
    public final void onResume2() {
        // Clearing the flag first lets a showAd2 call made after this point go ahead.
        paused = false;
        LogUtils.i(TAG, "appicplay_interstitial activity onResume trigger.");

        // Only loaded native adapters get lifecycle calls; interstitial and video objects in
        // loadedPlatforms are skipped.
        for (PlatformAd platform : loadedPlatforms) {
            if (platform.ad instanceof APNativeBase) {
                ((APNativeBase) platform.ad).onResume();
            }
        }
    }

    @Override
    public final void onPause2() {
        LogUtils.i(TAG, "appicplay_interstitial activity onPause trigger.");
        // Once this is true, showAd2 fails with a foreground message until onResume2 runs.
        paused = true;

        for (PlatformAd platform : loadedPlatforms) {
            if (platform.ad instanceof APNativeBase) {
                ((APNativeBase) platform.ad).onPause();
            }
        }
    }

    @Override
    public final void release() {
        // Delegates to onDestroy, so release and onDestroy do the same teardown.
        onDestroy();
    }

    @Override
    public final List<String> getDefaultPlatforms() {
        // Each of these 23 keys has its own case in loadPlatformAd, so none of them falls through
        // to that method's default failure.
        return Arrays.asList("inmobi_native", "inmobi", "gdt", "gdt_native", "tt", "tt_native",
                "tt_video_interstitial", "tick", "tick_native", "tick_video_interstitial",
                "vivo", "vivo_native", "appicplay", "oppo", "meizu", "xiaomi", "4399", "baidu",
                "admob", "unity", "facebook", "mintegral", "mintegral_video_interstitial");
    }

    @Override
    public final void loadPlatformAd(String platformName, AdParams platformLoadingParams) {
        // Every branch must end with exactly one call to onPlatformLoaded or
        // onPlatformLoadFailed, passing the same name string. The base class matches results by
        // name and request id.
        switch (platformName) {
            // Each case hands the same params object to its loader, which reads weight, slot id
            // and, for some platforms, app id from it.
            case "appicplay":
                loadAppicplayNative(platformLoadingParams);
                break;
            case "gdt":
                loadGdtInterstitial(platformLoadingParams);
                break;
            case "inmobi":
                loadInmobiInterstitial(platformLoadingParams);
                break;
            case "vivo":
                loadVivo(platformLoadingParams);
                break;
            case "xiaomi":
                loadXiaomi(platformLoadingParams);
                break;
            case "4399":
                load4399Interstitial(platformLoadingParams);
                break;
            case "baidu":
                loadBaidu(platformLoadingParams);
                break;
            case "admob":
                loadAdmob(platformLoadingParams);
                break;
            case "unity":
                loadUnity(platformLoadingParams);
                break;
            case "facebook":
                loadFacebook(platformLoadingParams);
                break;
            case "tick":
                loadTickInterstitial(platformLoadingParams);
                break;
            case "tt":
                loadTtInterstitial(platformLoadingParams);
                break;
            case "tt_native":
                loadTtNative(platformLoadingParams);
                break;
            case "inmobi_native":
                loadInmobiNative(platformLoadingParams);
                break;
            case "tick_native":
                loadTickNative(platformLoadingParams);
                break;
            case "tick_video_interstitial":
                loadTickVideo(platformLoadingParams);
                break;
            case "tt_video_interstitial":
                loadTtVideo(platformLoadingParams);
                break;
            case "vivo_native":
                loadVivoNative(platformLoadingParams);
                break;
            case "gdt_native":
                loadGdtNative(platformLoadingParams);
                break;
            case "meizu":
                loadMeizu(platformLoadingParams);
                break;
            case "oppo":
                loadOppo(platformLoadingParams);
                break;
            case "mintegral":
                loadMintegralInterstitial(platformLoadingParams);
                break;
            case "mintegral_video_interstitial":
                loadMintegralVideo(platformLoadingParams);
                break;
            default:
                // An unknown key fails at once with a null ad, using loadStartTime as the request
                // id, as the loaders do.
                onPlatformLoadFailed(new PlatformAd(platformLoadingParams.weight, platformName, null, loadStartTime, platformLoadingParams), "no avaliable ad platform.");
                break;
        }
    }
    
    /**
     * Call before loadInterstitial: the loaders read these fields when they run, not when this is
     * called. For example, setPreferImageSize(600, 500) sends width 600 and height 500 to the
     * size-taking loaders and to each native adapter's setSize.
     */
    public void setPreferImageSize(int width, int height) {
        this.preferImageWidth = width;
        this.preferImageHeight = height;
    }

    /**
     * Empty; closing is reported through notifyClosed from the platform listeners and dialog close
     * handlers instead.
     */
    @Override
    public final void onAdDismiss() {
    }

    /**
     * Empty; the per-platform loading work is done in loadPlatformAd.
     */
    @Override
    public final void loadAd2() {
    }

    /**
     * Empty override of a base-class hook.
     */
    @Override
    public final void resumeAd() {
    }

    /**
     * Empty; teardown of loaded platforms happens in onDestroy.
     */
    @Override
    public final void clearAd() {
    }

    /**
     * Empty override; a timeout triggers no extra work in this class.
     */
    @Override
    public final void onLoadTimeout() {
    }

    /**
     * Order matters here: the paused check comes first, then readiness, then the impression event,
     * then the platform's own show call, and only after that the listener's show callback.
     */
    @Override
    public final void showAd2() {
        // A paused host activity ends the show with notifyShowFailed before readiness is even
        // checked.
        if (paused) {
            new PlatformAd(pickPlatform().adParams.weight, pickPlatform().name, pickPlatform().ad,
                    pickPlatform().requestID, pickPlatform().adParams);
            notifyShowFailed("activity that the ad is relied on is not in foreground.");
            return;
        }

        // isReady also rejects an ad that has already been shown, so a second showAd2 call on the
        // same load ends in "not ready yet".
        if (isReady()) {
            // The impression is reported before the platform's show call runs, including for a key
            // that no case below handles.
            reportPlatformEvent(pickPlatform().name, pickPlatform().adParams.slotId, ADEvent.AD_EVENT_IMPRESSION);

            // This local is used by the interstitial and video branches; the native branches read
            // pickPlatform().ad again.
            Object platformAd = pickPlatform().ad;
            // Each key here must match the name given to PlatformAd in its loader, since the
            // cast below depends on it. A platform whose key is in none of these cases is shown by
            // nothing, yet still reaches the listener's show callback below.
            switch (pickPlatform().name) {
                case "vivo":
                case "gdt":
                case "inmobi":
                case "tt":
                case "oppo":
                case "meizu":
                case "xiaomi":
                case "admob":
                case "4399":
                case "baidu":
                case "unity":
                case "facebook":
                case "tick":
                case "mintegral":
                    ((AdInterstitial) platformAd).showAd();
                    break;
                case "vivo_native":
                    // The vivo_native loader stores the VOAPNative it gets back from onLoaded,
                    // which showVivoNativeDialog needs for its own render task.
                    showVivoNativeDialog((VOAPNative) pickPlatform().ad);
                    break;
                case "gdt_native":
                    showGdtNativeDialog((APNativeBase) pickPlatform().ad);
                    break;
                // A video creative is opened in a full-screen activity and reports video start
                // both per platform and per slot; any other creative goes through the shared
                // native dialog.
                case "appicplay":
                    if (((APIAPNative) pickPlatform().ad).isVideo()) {
                        ((APIAPNative) pickPlatform().ad).show();
                        APIVideoADActivity.start(activity, ((APIAPNative) pickPlatform().ad), getSlotID(), true);

                        reportPlatformEvent(pickPlatform().name, pickPlatform().adParams.slotId, ADEvent.AD_EVENT_VIDEO_START);
                        reportSlotEvent(ADEventForSlot.AD_EVENT_VIDEO_START);
                    } else {
                        showNativeDialog((APNativeBase) pickPlatform().ad);
                    }
                    break;
                case "inmobi_native":
                // These native keys share the dialog that keeps retrying the render until the
                // container has a width.
                case "tick_native":
                case "tt_native":
                    showNativeDialog((APNativeBase) pickPlatform().ad);
                    break;
                case "tick_video_interstitial":
                // The video-interstitial loaders store an AdVideo, so these keys are cast to
                // AdVideo rather than AdInterstitial.
                case "tt_video_interstitial":
                case "mintegral_video_interstitial":
                    ((AdVideo)platformAd).showAd();
                    break;
            }

            new PlatformAd(pickPlatform().adParams.weight, pickPlatform().name, pickPlatform().ad,
                    pickPlatform().requestID, pickPlatform().adParams);
            // The show callback is only skipped when the wrapper's interstitialListener is null;
            // it runs after the platform's show call returns, whichever branch ran.
            AdCallbackWrapper wrapper = this.listeners;
            String slotID = getSlotID();
            if (wrapper.interstitialListener != null) {
                wrapper.interstitialListener.show(this, slotID);
            }
        } else {
            // Reached when nothing is picked, when the ad was already shown, or when a platform's
            // own readiness check says no.
            notifyShowFailed("not ready yet.");
        }
    }

    // Detects whether the current call comes from a listener's "fail" callback.
    private static boolean isCalledFromFailCallback() {
        // Stack frames are listed innermost first, and every frame is checked, so a fail method
        // anywhere up the call chain counts.
        StackTraceElement[] caller = new Throwable().getStackTrace();
        try {
            for (StackTraceElement frame : caller) {
                String cn = frame.getClassName();
                Class c = null;
                try {
                    // Class.forName can throw for a class this loader cannot see; such a frame is
                    // logged and skipped, and the scan goes on.
                    c = Class.forName(cn);
                } catch (Exception e) {
                    LogUtils.w(TAG, e.toString());
                }
                if (c == null) {
                    continue;
                }
                // A frame matches only if its class implements APInterstitialADListener and its
                // method name is exactly "fail"; a fail method on an unrelated class does not
                // count.
                if (APInterstitialADListener.class.isAssignableFrom(c)) {
                    if (frame.getMethodName().equals("fail")) {
                        return true;
                    }
                }
            }
            // No matching frame means the call did not come from the listener's fail callback, so
            // loading may go ahead.
            return false;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            // Any other failure during the scan is treated as not coming from a fail callback, so
            // the load is allowed.
            return false;
        }
    }

    public void loadInterstitial() {

        // Loading from inside the fail callback is refused and logged, and no request event is
        // reported.
        if (isCalledFromFailCallback()) {
            Log.e(TAG, "you must not invoke loadInterstitial method in it's 'failed' callback method.");
            return;
        }

        // The request event is reported before the size check, so it is counted even when the
        // check below stops the load.
        reportSlotEvent(ADEventForSlot.AD_EVENT_REQUEST);

        // The load stops only when both sizes are <= 0. For example, (0, 0) is refused, while
        // (320, 0) passes and sends height 0 to the loaders.
        if (preferImageWidth <= 0 && preferImageHeight <= 0) {
            Log.e(TAG, "prefer image size must be set before load.");
            return;
        }

        // The base class's load goes on to call loadPlatformAd for each platform it chooses.
        load();
    }

    public boolean isReady() {
        // Not ready if this load's ad was already shown or if the base class has no platform to
        // pick.
        boolean ready = !shown && pickPlatform() != null;
        if (ready) {
            switch (pickPlatform().name) {
                // For this key the platform object's own isReady decides as well; every other key
                // counts as ready once it is picked.
                case "unity":
                    ready = ((AdInterstitial)pickPlatform().ad).isReady();
                    break;
                default:
                    break;
            }
        }
        return ready;
    }

    private void loadTtInterstitial(AdParams platformLoadingParams) {
        // Values copied into finals so the listener made below can use them when results arrive
        // later.
        final String appID = platformLoadingParams.appId;
        final String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        // The request id is loadStartTime as read now; a later load changes loadStartTime, but
        // this load's results keep the old id.
        final long currentRequestId = loadStartTime;
        LogUtils.v(TAG, "tt interstitial ad load: appID:" + appID + ", slotID:" + slotID + ",weight:" + weight);

        // Its return value is unused; it runs before the express flag is read from AdConfig.
        getConfigManager();
        // Express mode defaults to false for this platform when the slot's config sets nothing.
        boolean expressAd = AdConfig.isExpressEnabled(getSlotID(), false);
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appID);
            json.put("slotId", slotID);
            json.put("express", expressAd);
            json.put("width", preferImageWidth);
            json.put("height", preferImageHeight);
            json.put("isMobileNetworkDirectlyDownload", APAD.isMobileNetworkDirectlyDownload());
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }

        final AdInterstitial ttInterstital = AdManager.getInstance().getAdInterstitial("tt");
        // platformListener turns this object's numeric codes into loaded, failed, clicked and
        // closed results under the key "tt".
        ttInterstital.create(activity, json.toString(), platformListener("tt", ttInterstital, weight, currentRequestId, platformLoadingParams));
        ttInterstital.loadAd(null);
    }


    /**
     * Hands the codes of a gdt, tt or tick interstitial on: loaded (10000), failed (10002), clicked
     * (10005) and closed (10006).
     */
    private AdListener platformListener(final String name, final AdInterstitial ad, final int weight, final long requestId, final AdParams params) {
        return new AdListener() {
            @Override
            public void onCallback(int code, String message) {
                // Codes not listed here are ignored. Every result reuses the same weight, name and
                // request id, so the base class can match it to this load.
                switch (code) {
                    case 10000:
                        onPlatformLoaded(new PlatformAd(weight, name, ad, requestId, params));
                        break;
                    case 10002:
                        // A failure carries a null ad, as on every loader's failure path.
                        onPlatformLoadFailed(new PlatformAd(weight, name, null, requestId, params), message);
                        break;
                    case 10005:
                        onPlatformClicked(new PlatformAd(weight, name, ad, requestId, params));
                        break;
                    case 10006:
                        // Closing builds no PlatformAd; it goes straight to notifyClosed.
                        notifyClosed();
                        break;
                }
            }
        };
    }

    private void loadGdtInterstitial(AdParams platformLoadingParams) {
        // This platform gets only app id and slot id in its JSON; the preferred size is not sent.
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        String appID = platformLoadingParams.appId;
        final long currentRequestId = loadStartTime;
        LogUtils.v(TAG, "gdt appicplay_interstitial ad load\uff0cappID:" + appID + ",slotID:" + slotID + ",weight :" + weight);

        JSONObject json = new JSONObject();
        try {
            json.put("appId", appID);
            json.put("slotId", slotID);
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }

        final AdInterstitial gdtInterstitial = AdManager.getInstance().getAdInterstitial("gdt");

        gdtInterstitial.create(activity, json.toString(), platformListener("gdt", gdtInterstitial, weight, currentRequestId, platformLoadingParams));
        gdtInterstitial.loadAd(null);
    }


    private void loadInmobiInterstitial(AdParams platformLoadingParams) {
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        String appID = platformLoadingParams.appId;
        final long currentRequestId = loadStartTime;
        LogUtils.v(TAG, "inmobi interstitial ad load, appID:" + appID + ",slotID:" + slotID + ",weight:" + weight);

        // This adapter's keys are "appID" and "slotID", cased unlike the "appId"/"slotId" keys
        // other loaders send.
        Map<String, Object> loadParams = CoreUtils.buildMap(new String[]{"appID", "slotID"}, new Object[]{appID, slotID});
        JSONObject json = new JSONObject(loadParams);

        // Stored in a field instead of a local, and read again from that field inside onSuccess.
        interstitialAd = AdManager.getInstance().getAdInterstitial("inmobi");

        ((AdInterstitial)interstitialAd).create(activity, json.toString(), new AdInterstitial.IAdInterstitialListener() {

            @Override
            public void onSuccess() {
                AdInterstitial realAdIM = (AdInterstitial) interstitialAd;

                onPlatformLoaded(new PlatformAd(weight, "inmobi", realAdIM, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String message) {
                onPlatformLoadFailed(new PlatformAd(weight, "inmobi", null, currentRequestId, platformLoadingParams), message);
            }

            // Empty: show is reported by showAd2, not by this callback.
            @Override
            public void onShow() {
            }
        });
        ((AdInterstitial)interstitialAd).loadAd(null);
    }

    private void loadVivo(AdParams platformLoadingParams) {
        final String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        LogUtils.i(TAG, "vivo ad load, slotID:" + slotID + ",weight:" + weight);

        // This platform is created with the bare slot id string rather than a JSON config.
        final AdInterstitial vivoAdInterstitial = AdManager.getInstance().getAdInterstitial("vivo");
        vivoAdInterstitial.create(activity, slotID, new AdInterstitial.IAdInterstitialListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "vivo", vivoAdInterstitial, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String message) {
                onPlatformLoadFailed(new PlatformAd(weight, "vivo", null, currentRequestId, platformLoadingParams), message);
            }

            @Override
            public void onShow() {
            }
        });
        // Results come back through the listener passed to create, so create must run before
        // loadAd.
        vivoAdInterstitial.loadAd(null);
    }

    private void loadOppo(AdParams platformLoadingParams) {
        final String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        LogUtils.i(TAG, "oppo ad load, slotID:" + slotID + ",weight:" + weight);

        // Created with the bare slot id, like several other interstitial loaders here.
        final AdInterstitial oppoAdInterstitial = AdManager.getInstance().getAdInterstitial("oppo");
        oppoAdInterstitial.create(activity, slotID, new AdInterstitial.IAdInterstitialListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "oppo", oppoAdInterstitial, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String message) {
                onPlatformLoadFailed(new PlatformAd(weight, "oppo", null, currentRequestId, platformLoadingParams), message);
            }

            @Override
            public void onShow() {
            }
        });
        // The success callback stores the created object itself, which showAd2 then casts to
        // AdInterstitial.
        oppoAdInterstitial.loadAd(null);
    }

    private void loadMeizu(AdParams platformLoadingParams) {
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        LogUtils.i(TAG, "mz ad load, slotID:" + slotID + ", weight:" + weight);

        // Same pattern as the other bare-slot-id loaders: create with a listener, then
        // loadAd(null).
        final AdInterstitial meizuInterstitial = AdManager.getInstance().getAdInterstitial("meizu");
        meizuInterstitial.create(activity, slotID, new AdInterstitial.IAdInterstitialListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "meizu", meizuInterstitial, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String message) {
                onPlatformLoadFailed(new PlatformAd(weight, "meizu", null, currentRequestId, platformLoadingParams), message);
            }

            @Override
            public void onShow() {
            }
        });
        meizuInterstitial.loadAd(null);
    }

    private void loadXiaomi(AdParams platformLoadingParams) {
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        LogUtils.i(TAG, "xiaomi interstitial ad load, slotID:" + slotID + ",weight:" + weight);

        // The stored object is destroyed in onDestroy by the interstitial destroyAd branch.
        final AdInterstitial xiaomiInterstitial = AdManager.getInstance().getAdInterstitial("xiaomi");
        xiaomiInterstitial.create(activity, slotID, new AdInterstitial.IAdInterstitialListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "xiaomi", xiaomiInterstitial, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String message) {
                onPlatformLoadFailed(new PlatformAd(weight, "xiaomi", null, currentRequestId, platformLoadingParams), message);
            }

            @Override
            public void onShow() {
            }
        });
        xiaomiInterstitial.loadAd(null);
    }

    private void loadTtVideo(AdParams platformLoadingParams) {

        final String appID = platformLoadingParams.appId;
        final String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        LogUtils.i(TAG, "tt  video_interstitial ad load, slotID:" + slotID + ",weight:" + weight);

        getConfigManager();
        // The express flag is read before AdConfig.load runs here, while the network check below
        // runs after it.
        boolean expressAd = AdConfig.isExpressEnabled(getSlotID(), false);
        AdConfig.load(APCore.getContext());
        // The load is refused when the slot's config flag is set and the device is not on Wi-Fi.
        // For example, flag true on mobile data fails at once, and flag false loads on any
        // network.
        if (AdConfig.isToutiaoVideoNetworkAllowed(getSlotID()) && !CoreUtils.isWIFI(APCore.getContext())) {
            onPlatformLoadFailed(new PlatformAd(weight, "tt_video_interstitial", null, currentRequestId, platformLoadingParams), "current ad load policy(config) do not allow this case.");
            return;
        }
        // This video uses the full screen size, not the preferred size set by setPreferImageSize.
        int[] adScreenSize = CoreUtils.getScreenSize(APCore.getContext());
        boolean isPortrait = CoreUtils.isActivityPortrait(activity);
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appID);
            json.put("slotId", slotID);
            json.put("width", adScreenSize[0]);
            json.put("height", adScreenSize[1]);
            json.put("express", expressAd);
            json.put("isPortrait", isPortrait);
            json.put("isMobileNetworkDirectlyDownload", APAD.isMobileNetworkDirectlyDownload());
            // isInterstitial marks this video request as an interstitial for the video adapter.
            json.put("isInterstitial", true);
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }

        final AdVideo adVideo = AdManager.getInstance().getAdVideo("tt");
        // Results for this key come through TtVideoInterstitialListener, which gets this instance,
        // the weight, the video object, the request id and the params.
        adVideo.create(activity, json.toString(), new TtVideoInterstitialListener(this, weight, adVideo, currentRequestId, platformLoadingParams));

        adVideo.loadAd(null);
    }

    private void load4399Interstitial(AdParams platformLoadingParams) {
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        LogUtils.i(TAG, "4399 interstitial ad load, slotID:" + slotID + ",weight:" + weight);
        // Created with the bare slot id; destroyed in onDestroy through the interstitial destroyAd
        // branch.
        final AdInterstitial _4399Interstitial = AdManager.getInstance().getAdInterstitial("4399");
        _4399Interstitial.create(activity, slotID, new AdInterstitial.IAdInterstitialListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "4399", _4399Interstitial, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String message) {
                onPlatformLoadFailed(new PlatformAd(weight, "4399", null, currentRequestId, platformLoadingParams), message);
            }

            @Override
            public void onShow() {
            }
        });
        _4399Interstitial.loadAd(null);
    }

    private void loadVivoNative(AdParams platformLoadingParams) {
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        LogUtils.i(TAG, "vivo_native interstitial ad load, slotID:" + slotID + ",weight:" + weight);
        // The native adapter loads by itself; its NativeFitListener turns adapter callbacks into
        // base-class results under the key "vivo_native".
        VOAPNative voapNative = new VOAPNative(
                activity,
                ADType.AD_TYPE_INTERSTITIAL,
                platformLoadingParams,
                slotID,
                getSlotID(),
                new NativeFitListener() {
                    @Override
                    public void onLanded() {
                        // A click reported by the native adapter carries a null ad, unlike the
                        // interstitial click path, which passes the ad object.
                        onPlatformClicked(new PlatformAd(weight, "vivo_native", null, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onError(String message) {
                        onPlatformLoadFailed(new PlatformAd(weight, "vivo_native", null, currentRequestId, platformLoadingParams), message);
                    }

                    @Override
                    public void onLoaded(APNativeBase loadedAd) {
                        // The loaded adapter passed here is what showVivoNativeDialog later casts
                        // to VOAPNative.
                        onPlatformLoaded(new PlatformAd(weight, "vivo_native", loadedAd, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onClose() {
                        notifyClosed();
                    }
                });
        // No setSize call here, unlike the other native loaders.
        voapNative.load();
    }

    private void loadBaidu(AdParams platformLoadingParams) {
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        // Orientation is read from the activity when the load starts, not when the ad is shown.
        boolean portraitScreen = DeviceUtils.isPortrait(activity);
        JSONObject json = new JSONObject();
        try {
            // Integer.parseInt throws NumberFormatException for a non-numeric slot id; the
            // JSONException catch does not cover it, so the exception leaves this method.
            json.put("slotId", Integer.parseInt(slotID));
            json.put("isPortrait", portraitScreen);
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
        LogUtils.i(TAG, "baidu interstitial ad load, slotID:" + slotID + ",weight:" + weight);
        final AdInterstitial baiduInterstitial = AdManager.getInstance().getAdInterstitial("baidu");
        baiduInterstitial.create(activity, json.toString(), new AdInterstitial.IAdInterstitialListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "baidu", baiduInterstitial, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String message) {
                onPlatformLoadFailed(new PlatformAd(weight, "baidu", null, currentRequestId, platformLoadingParams), message);
            }

            @Override
            public void onShow() {
            }
        });

        baiduInterstitial.loadAd(null);
    }

    private void loadFacebook(AdParams platformLoadingParams) {
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        LogUtils.i(TAG, "facebook interstitial ad load, slotID:" + slotID + ",weight:" + weight);

        // Created with the bare slot id; the success path stores the object for showAd2 and for
        // the destroyAd branch of onDestroy.
        final AdInterstitial facebookInterstitial = AdManager.getInstance().getAdInterstitial("facebook");
        facebookInterstitial.create(activity, slotID, new AdInterstitial.IAdInterstitialListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "facebook", facebookInterstitial, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String message) {
                onPlatformLoadFailed(new PlatformAd(weight, "facebook", null, currentRequestId, platformLoadingParams), message);
            }

            @Override
            public void onShow() {
            }
        });
        facebookInterstitial.loadAd(null);
    }

    private void loadAdmob(AdParams platformLoadingParams) {
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;

        // No log line is written for this load, unlike most other loaders.
        final AdInterstitial admobInterstial = AdManager.getInstance().getAdInterstitial("admob");
        admobInterstial.create(activity, slotID, new AdInterstitial.IAdInterstitialListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "admob", admobInterstial, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String message) {
                onPlatformLoadFailed(new PlatformAd(weight, "admob", null, currentRequestId, platformLoadingParams), message);
            }

            @Override
            public void onShow() {

            }
        });
        admobInterstial.loadAd(null);
    }

    private void loadUnity(AdParams platformLoadingParams) {
        final int weight = platformLoadingParams.weight;
        String appId = platformLoadingParams.appId;
        final long currentRequestId = loadStartTime;

        final AdInterstitial unityInterstitial = AdManager.getInstance().getAdInterstitial("unity");
        // Created with the app id rather than a slot id; results come through
        // UnityInterstitialListener.
        unityInterstitial.create(activity, appId, new UnityInterstitialListener(this, weight, unityInterstitial, currentRequestId, platformLoadingParams));
        // The placement goes to loadAd as a map whose "slotId" is the fixed value "video", not the
        // configured slot id.
        Map<String, Object> values = new HashMap<>();
        values.put("slotId", "video");
        unityInterstitial.loadAd(values);
    }

    private void loadTickInterstitial(AdParams platformLoadingParams) {
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;

        getConfigManager();
        // Express mode defaults to true for this platform, while the other express loader here
        // defaults to false.
        boolean expressAd = AdConfig.isExpressEnabled(getSlotID(), true);
        JSONObject json = new JSONObject();
        try {
            // This adapter uses snake_case keys and also receives this slot's own id as
            // ad_group_id.
            json.put("ad_group_id", getSlotID());
            json.put("slot_id", slotID);
            json.put("express", expressAd);
            json.put("width", preferImageWidth);
            json.put("height", preferImageHeight);
            json.put("is_mobile_network_directly_download", APAD.isMobileNetworkDirectlyDownload());
        } catch (JSONException e) {
            // On a JSONException the message is logged and the load goes on with whatever keys
            // were put.
            LogUtils.i(TAG, e.getMessage());
        }

        final AdInterstitial tickInterstitial = AdManager.getInstance().getAdInterstitial("tick");
        // Shares platformListener with the other code-based interstitials, so codes map the same
        // way under the key "tick".
        tickInterstitial.create(activity, json.toString(), platformListener("tick", tickInterstitial, weight, currentRequestId, platformLoadingParams));
        tickInterstitial.loadAd(null);
    }

    private void loadTickVideo(AdParams platformLoadingParams) {
        String slotID = platformLoadingParams.slotId;
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        LogUtils.i(TAG, "tt  video_interstitial ad load, slotID:" + slotID + ",weight:" + weight);

        AdConfig.load(APCore.getContext());
        // Same network gate as the other video loader, but read from a separate config flag for
        // this platform.
        if (AdConfig.isToutiaoTickVideoNetworkAllowed(getSlotID()) && !CoreUtils.isWIFI(APCore.getContext())) {
            onPlatformLoadFailed(new PlatformAd(weight, "tick_video_interstitial", null, currentRequestId, platformLoadingParams), "current ad load policy(config) do not allow this case.");
            return;
        }
        // Full-screen dimensions are sent as the video size.
        int[] adScreenSize = CoreUtils.getScreenSize(APCore.getContext());
        JSONObject json = new JSONObject();
        try {
            json.put("ad_group_id", getSlotID());
            json.put("slot_id", slotID);
            json.put("width", adScreenSize[0]);
            json.put("height", adScreenSize[1]);
            json.put("is_mobile_network_directly_download", APAD.isMobileNetworkDirectlyDownload());
            // is_reward is false for this interstitial use of the video adapter.
            json.put("is_reward", false);
        } catch (JSONException e) {
            LogUtils.w(TAG, "", e);
        }

        final AdVideo adVideo = AdManager.getInstance().getAdVideo("tick");
        // Clicks and dismissal are forwarded to the base class; the video complete, skip and error
        // events are ignored here.
        adVideo.create(activity, json.toString(), new AdVideo.IAdVideoListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "tick_video_interstitial", adVideo, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String errorMsg) {
                onPlatformLoadFailed(new PlatformAd(weight, "tick_video_interstitial", null, currentRequestId, platformLoadingParams), errorMsg);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClicked(String platformId) {
                onPlatformClicked(new PlatformAd(weight, "tick_video_interstitial", adVideo, currentRequestId, platformLoadingParams));
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoSkipped() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onDismiss() {
                // Dismissing the video is what reports the close for this key.
                notifyClosed();
            }
        });
        adVideo.loadAd(null);
    }

    private void showNativeDialog(final APNativeBase apNative) {
        // Cancelling by back press or outside touch is disabled, so the close view is the only way
        // out, and it is also what reports notifyClosed.
        final Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "appic_interstitial"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View layout = activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, "appicplay_interstitial"), null);
        final ViewGroup adContainer = (ViewGroup) layout.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_interstitial_adContainer"));
        final View closeView = layout.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_interstitial_closeView"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                notifyClosed();
            }
        });
        dialog.setContentView(layout);
        dialog.show();

        // After 100 ms the container may have its width. If it does, the ad view is created at
        // that width with wrap-content height; if not, a RenderNativeAdTask retries every 100 ms
        // while the container stays visible. The close view is shown after this first attempt
        // either way.
        closeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adContainer.getWidth() > 0) {
                    View adContainerView = apNative.createView(adContainer, adContainer.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                    adContainer.removeAllViews();
                    adContainer.addView(adContainerView);
                    apNative.show();
                } else {
                    if(adContainer != null && adContainer.getVisibility() == View.VISIBLE){
                        adContainer.postDelayed(new APInterstitial.RenderNativeAdTask(adContainer, apNative), 100);
                    }
                }
                closeView.setVisibility(View.VISIBLE);
            }
        }, 100);

        // The adapter's show runs right away here and again once its view is added, so it is
        // called at least twice for a view that renders.
        apNative.show();
    }

    private void showGdtNativeDialog(final APNativeBase apNative) {
        // Stored in the dialog field instead of a local because CloseGdtNativeDialogTask dismisses
        // whatever that field holds; a later call replaces it.
        dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "appic_interstitial"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View layout = activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, "appicplay_interstitial"), null);
        final ViewGroup adContainer = (ViewGroup) layout.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_interstitial_adContainer"));
        final View closeView = layout.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_interstitial_closeView"));
        // The close handler reads the dialog field when tapped, not when it is attached here.
        closeView.setOnClickListener(new APInterstitial.CloseGdtNativeDialogTask());
        dialog.setContentView(layout);
        dialog.show();

        // The render task makes one attempt through renderNativeAd, which may schedule its own
        // retries, and then shows the close view.
        closeView.postDelayed(new APInterstitial.RenderGdtNativeAdTask(adContainer, apNative, closeView), 100);

        // The adapter's show runs right after the dialog appears, before its view is rendered.
        apNative.show();
    }

    // Renders the native ad once the container has been laid out, retrying until it has a width.
    private void renderNativeAd(ViewGroup adContainer, APNativeBase apNative) {
        // Example: a width of 0 on the first try posts another attempt 100 ms later; a width of
        // 720 creates the view with createView(container, 720, WRAP_CONTENT).
        if (adContainer.getWidth() > 0) {
            View adContainerView = apNative.createView(adContainer, adContainer.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            adContainer.removeAllViews();
            adContainer.addView(adContainerView);
            apNative.show();
        } else {
            // Retries have no count limit; they stop only once the width is above 0 or the
            // container is no longer VISIBLE.
            if (adContainer != null && adContainer.getVisibility() == View.VISIBLE){
                adContainer.postDelayed(new APInterstitial.RenderNativeAdTask(adContainer, apNative), 100);
            }
        }
    }

    private void showVivoNativeDialog(final VOAPNative apNative) {
        // The dialog stays a local here; the close handler gets it through its constructor rather
        // than a field.
        final Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "appic_interstitial"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View layout = activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, "appicplay_interstitial"), null);
        final ViewGroup adContainer = (ViewGroup) layout.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_interstitial_adContainer"));
        final View closeView = layout.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_interstitial_closeView"));
        final View outmostView = layout.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_interstitial_outmostView"));
        // The close view empties the container before dismissing the dialog and reporting
        // notifyClosed.
        closeView.setOnClickListener(new CloseVivoNativeDialogTask(adContainer, dialog));
        // A tap on the outermost view only empties the ad container; the dialog stays open and no
        // close is reported.
        outmostView.setOnClickListener(new ClearVivoNativeAdTask(adContainer));
        dialog.setContentView(layout);
        dialog.show();

        // Unlike the shared native dialog, this render makes a single attempt with no retry.
        closeView.postDelayed(new RenderVivoNativeTask(closeView, adContainer, apNative), 100);

        apNative.show();
    }

    @Override
    public void onDestroy() {
        // The base class's teardown runs before the loaded platforms are released.
        super.onDestroy();

        // 释放插屏广告对象资源

        try {
            for (PlatformAd platform : loadedPlatforms) {
                // Native adapters are destroyed through APNativeBase; the switch below then
                // handles interstitial keys by name.
                if (platform.ad instanceof APNativeBase) {
                    ((APNativeBase) platform.ad).destroy();
                }

                switch (platform.name) {
                    case "tt":
                    case "meizu":
                    case "xiaomi":
                    case "4399":
                    case "unity":
                    case "tick":
                    case "facebook":
                    case "baidu":
                        ((AdInterstitial)platform.ad).destroyAd();
                        break;
                    case "oppo":
                        // For this key destroyAd is looked up and called through RefUtils
                        // reflection instead of a direct call.
                        Class c = platform.ad.getClass();
                        Method method = RefUtils.findMethod(c, "destroyAd");
                        RefUtils.invokeMethod(platform.ad, method);
                        break;
                    default :
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, so entries after the failing one are not released, but
            // the list is still cleared below.
            Log.e(TAG, "onDestroy exception ");
        }

        // After clearing, onResume2 and onPause2 find no adapters until new loads succeed.
        loadedPlatforms.clear();
    }

    private void loadGdtNative(AdParams platformLoadingParams) {
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        // The adapter gets both the platform's own slot id and this slot's id, plus the weight and
        // request id through the callbacks below.
        GAPNative gapNative = new GAPNative(
                activity,
                ADType.AD_TYPE_INTERSTITIAL,
                platformLoadingParams,
                platformLoadingParams.slotId,
                getSlotID(),
                new NativeFitListener() {
                    @Override
                    public void onLanded() {
                        onPlatformClicked(new PlatformAd(weight, "gdt_native", null, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onError(String message) {
                        onPlatformLoadFailed(new PlatformAd(weight, "gdt_native", null, currentRequestId, platformLoadingParams), message);
                    }

                    @Override
                    public void onLoaded(APNativeBase loadedAd) {
                        onPlatformLoaded(new PlatformAd(weight, "gdt_native", loadedAd, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onClose() {
                        // Closing the native ad's own view reports dismissal, separately from the
                        // dialog close view, which reports notifyClosed.
                        notifyClosed();
                    }
                });
        // setSize runs before load, with the values taken from setPreferImageSize.
        gapNative.setSize(preferImageWidth, preferImageHeight);
        gapNative.load();
    }

    private void loadTtNative(AdParams platformLoadingParams) {
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        // Same native pattern as the other adapters, with results reported under the key
        // "tt_native".
        HeadAPNative headAPNative = new HeadAPNative(
                activity,
                ADType.AD_TYPE_INTERSTITIAL,
                platformLoadingParams,
                platformLoadingParams.slotId,
                getSlotID(),
                new NativeFitListener() {
                    @Override
                    public void onLanded() {
                        onPlatformClicked(new PlatformAd(weight, "tt_native", null, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onError(String message) {
                        onPlatformLoadFailed(new PlatformAd(weight, "tt_native", null, currentRequestId, platformLoadingParams), message);
                    }

                    @Override
                    public void onLoaded(APNativeBase loadedAd) {
                        onPlatformLoaded(new PlatformAd(weight, "tt_native", loadedAd, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onClose() {
                        notifyClosed();
                    }
                });
        // The preferred size is passed before load starts.
        headAPNative.setSize(preferImageWidth, preferImageHeight);
        headAPNative.load();
    }

    private void loadInmobiNative(AdParams platformLoadingParams) {

        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;

        // Kept in the nativeAd field, unlike the other native adapters, which stay locals.
        nativeAd = new IMBAPNative(
                activity,
                ADType.AD_TYPE_INTERSTITIAL,
                platformLoadingParams,
                platformLoadingParams.slotId,
                getSlotID(),
                new NativeFitListener() {
                    @Override
                    public void onLanded() {
                        onPlatformClicked(new PlatformAd(weight, "inmobi_native", null, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onError(String message) {
                        onPlatformLoadFailed(new PlatformAd(weight, "inmobi_native", null, currentRequestId, platformLoadingParams), message);
                    }

                    @Override
                    public void onLoaded(APNativeBase loadedAd) {
                        onPlatformLoaded(new PlatformAd(weight, "inmobi_native", loadedAd, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onClose() {
                        notifyClosed();
                    }
                });
        ((IMBAPNative)nativeAd).setSize(preferImageWidth, preferImageHeight);
        ((IMBAPNative)nativeAd).load();
    }

    private void loadTickNative(AdParams platformLoadingParams) {
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        // Results are reported under the key "tick_native"; showAd2 draws this ad with the shared
        // native dialog.
        TickAPNative tickAPNative = new TickAPNative(
                activity,
                ADType.AD_TYPE_INTERSTITIAL,
                platformLoadingParams,
                platformLoadingParams.slotId,
                getSlotID(),
                new NativeFitListener() {
                    @Override
                    public void onLanded() {
                        onPlatformClicked(new PlatformAd(weight, "tick_native", null, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onError(String message) {
                        onPlatformLoadFailed(new PlatformAd(weight, "tick_native", null, currentRequestId, platformLoadingParams), message);
                    }

                    @Override
                    public void onLoaded(APNativeBase loadedAd) {
                        onPlatformLoaded(new PlatformAd(weight, "tick_native", loadedAd, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onClose() {
                        notifyClosed();
                    }
                });
        // The preferred size is passed before load starts.
        tickAPNative.setSize(preferImageWidth, preferImageHeight);
        tickAPNative.load();
    }

    private void loadAppicplayNative(AdParams platformLoadingParams) {
        final int weight = platformLoadingParams.weight;
        final long currentRequestId = loadStartTime;
        // A loaded ad from this adapter may be a video or not, and showAd2 asks isVideo to choose
        // between the video activity and the dialog.
        final APIAPNative appicplayNative = new APIAPNative(
                activity,
                ADType.AD_TYPE_INTERSTITIAL,
                platformLoadingParams,
                platformLoadingParams.slotId,
                getSlotID(),
                new NativeFitListener() {
                    @Override
                    public void onLanded() {
                        onPlatformClicked(new PlatformAd(weight, "appicplay", null, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onError(String message) {
                        onPlatformLoadFailed(new PlatformAd(weight, "appicplay", null, currentRequestId, platformLoadingParams), message);
                    }

                    @Override
                    public void onLoaded(APNativeBase loadedAd) {
                        onPlatformLoaded(new PlatformAd(weight, "appicplay", loadedAd, currentRequestId, platformLoadingParams));
                    }

                    @Override
                    public void onClose() {
                        notifyClosed();
                    }
                });
        // The preferred size is passed before load starts.
        appicplayNative.setSize(preferImageWidth, preferImageHeight);
        appicplayNative.load();
    }

    private void loadMintegralInterstitial(final AdParams platformLoadingParams) {
        final int weight = platformLoadingParams.weight;
        final long requestId = loadStartTime;
        // Created with the bare slot id, like the other slot-id interstitial loaders.
        final AdInterstitial adInterstitial = AdManager.getInstance().getAdInterstitial("mintegral");
        adInterstitial.create(activity, platformLoadingParams.slotId, new AdInterstitial.IAdInterstitialListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "mintegral", adInterstitial, requestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String errorMsg) {
                onPlatformLoadFailed(new PlatformAd(weight, "mintegral", null, requestId, platformLoadingParams), errorMsg);
            }

            // Empty; show is reported by showAd2.
            @Override
            public void onShow() {

            }
        });
        adInterstitial.loadAd(null);
    }

    private void loadMintegralVideo(final AdParams platformLoadingParams) {
        final int weight = platformLoadingParams.weight;
        final long requestId = loadStartTime;
        // Only the slot id and the interstitial flag are sent to this video adapter; no size is
        // included.
        JSONObject object = new JSONObject();
        try {
            object.put("slotId", platformLoadingParams.slotId);
            object.put("isInterstitial", true);
        } catch (JSONException e) {
            // A JSONException is printed and the load goes ahead with whatever keys were put.
            e.printStackTrace();
        }

        final AdVideo adVideo = AdManager.getInstance().getAdVideo("mintegral");
        adVideo.create(activity, object.toString(), new AdVideo.IAdVideoListener() {
            @Override
            public void onSuccess() {
                onPlatformLoaded(new PlatformAd(weight, "mintegral_video_interstitial", adVideo, requestId, platformLoadingParams));
            }

            @Override
            public void onFailed(String errorMsg) {
                onPlatformLoadFailed(new PlatformAd(weight, "mintegral_video_interstitial", null, requestId, platformLoadingParams), errorMsg);
            }

            @Override
            public void onShow() {

            }

            // Clicks and dismissal are left empty here, so for this key they reach the base class
            // only through whatever paths the adapter itself uses.
            @Override
            public void onClicked(String message) {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoSkipped() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onDismiss() {

            }
        });
        adVideo.loadAd(null);
    }

    /**
     * A Runnable wrapper so renderNativeAd can be posted again for its next attempt.
     */
    public class RenderNativeAdTask implements Runnable {
        private ViewGroup adContainer;
        private APNativeBase apNative;

        RenderNativeAdTask(ViewGroup adContainer, APNativeBase apNative) {
            this.adContainer = adContainer;
            this.apNative = apNative;
        }

        public void run() {
            renderNativeAd(adContainer, apNative);
        }
    }

    /**
     * Runs one renderNativeAd attempt, which may post its own retries, and then shows the close
     * view whether or not the ad was drawn.
     */
    public class RenderGdtNativeAdTask implements Runnable {
        private ViewGroup adContainer;
        private APNativeBase gdtAd;
        private View closeView;

        RenderGdtNativeAdTask(ViewGroup adContainer, APNativeBase gdtAd, View closeView) {
            this.adContainer = adContainer;
            this.gdtAd = gdtAd;
            this.closeView = closeView;
        }

        public void run() {
            renderNativeAd(adContainer, gdtAd);
            this.closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A single render attempt for the vivo native dialog; with a width of 0 nothing is drawn, but
     * the close view still appears.
     */
    class RenderVivoNativeTask implements Runnable {
        private View closeView;
        private ViewGroup adContainer;
        private VOAPNative apNative;

        RenderVivoNativeTask(View closeView, ViewGroup adContainer, VOAPNative apNative) {
            this.closeView = closeView;
            this.adContainer = adContainer;
            this.apNative = apNative;
        }

        public void run() {
            if (adContainer.getWidth() > 0) {
                // The view is created at the container's current width with wrap-content height,
                // then replaces anything already in the container.
                View adContainerView = apNative.createView(adContainer, adContainer.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                adContainer.removeAllViews();
                adContainer.addView(adContainerView);
                apNative.show();
            }
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Close handler for the vivo native dialog; it holds its own dialog reference rather than
     * using the dialog field.
     */
    class CloseVivoNativeDialogTask implements View.OnClickListener {

        private ViewGroup adContainer;
        private Dialog dialog;

        CloseVivoNativeDialogTask(ViewGroup adContainer, Dialog dialog) {
            this.adContainer = adContainer;
            this.dialog = dialog;
        }

        public void onClick(View view) {
            // The ad view is removed before the dialog is dismissed, and notifyClosed runs last.
            adContainer.removeAllViews();

            dialog.dismiss();
            notifyClosed();
        }
    }

    /**
     * Empties the ad container when the outermost view is tapped; nothing else happens.
     */
    class ClearVivoNativeAdTask implements View.OnClickListener {
        private ViewGroup adContainer;

        ClearVivoNativeAdTask(ViewGroup adContainer) {
            this.adContainer = adContainer;
        }

        public void onClick(View view) {
            adContainer.removeAllViews();


        }
    }

    /**
     * Set only by showGdtNativeDialog and read by CloseGdtNativeDialogTask.
     */
    Dialog dialog;
    /**
     * Dismisses whichever dialog was last stored by showGdtNativeDialog, then reports notifyClosed,
     * the same as the other close handlers.
     */
    class CloseGdtNativeDialogTask implements View.OnClickListener {
        public void onClick(View view) {
            dialog.dismiss();
            notifyClosed();
        }
    }

    /**
     * What a native platform of an interstitial reports: landed (clicked), error, loaded and close.
     */
    private abstract static class NativeFitListener implements APNativeFitListener {
        abstract void onLanded();

        abstract void onError(String message);

        abstract void onLoaded(APNativeBase ad);

        abstract void onClose();

        /**
         * Four adapter callbacks are mapped onto the abstract methods: loaded, clicked (as
         * landed), failed (as error) and closed.
         */
        @Override
        public void onAdLoaded(APNativeBase ad) {
            onLoaded(ad);
        }

        @Override
        public void onAdClicked(APNativeBase ad) {
            onLanded();
        }

        @Override
        public void onAdFailed(APNativeBase ad, String msg) {
            // Only onAdFailed reaches onError; onAdError below is ignored, so errors it reports do
            // not fail the load.
            onError(msg);
        }

        @Override
        public void onAdClosed(APNativeBase ad) {
            onClose();
        }

        /**
         * This and the callbacks below are left empty, so status, deep-link, download, show and
         * exposure events from adapters are not passed on.
         */
        @Override
        public void onAdStatus(APNativeBase ad, int status) {
        }

        @Override
        public void onDeepLinkConfirmed(APNativeBase ad) {
        }

        @Override
        public void onGotoDownload(APNativeBase ad) {
        }

        @Override
        public void onAdShow(APNativeBase ad) {
        }

        @Override
        public void onAdExposed(APNativeBase ad) {
        }

        @Override
        public void onAdError(APNativeBase ad, String msg) {
        }
    }
}
