/*
 * Single entry point that sets up the core and then each optional module found on the classpath.
 * init rejects a repeated call, a null context and a malformed appInfo, then splits appInfo into
 * app and channel IDs and runs APCore.init. Next it starts the ad, pub, extra and tick modules by
 * reflection, each only when its marker class exists, and finishes with tracking, which always
 * runs. The SDK is marked initialized only at the end, so an early return leaves a later call free
 * to try again.
 */
package com.ap.android.trunk.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;

import com.ap.android.trunk.sdk.core.track.APTrack;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.bun.miitmdid.core.JLibrary;

import java.lang.reflect.Method;

/**
 * 统一管理入口。
 */
public
class APSDK {

    private static final String TAG = "APSDK";

    //appinfo with format like {appid} + '-' + {channel}
    private static String getAppId(String appinfo) {
        try {
            return appinfo.split("-")[0].trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Normally reached after isValidAppInfo, so index 1 exists; the catch returns an empty string
     * for a one-part string.
     */
    private static String getChannelId(String appinfo) {
        try {
            return appinfo.split("-")[1].trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Valid only when the split yields exactly two parts, e.g. "123-ch1" gives app "123" and
     * channel "ch1". "a-b-c" fails, and so does "abc-", because split drops the trailing empty
     * piece and leaves one part. A null appInfo throws inside the try and returns false.
     */
    private static boolean isValidAppInfo(String appinfo) {
        try {
            return appinfo.split("-").length == 2;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 初始化 SDK 及已集成的各子模块。
     *
     * @param context 初始化所用的 Context，pub 模块需要 Activity。
     * @param appInfo 形如 appID+'-'+channelID
     */
    @Keep
    public static void init(Context context, String appInfo) {
        long start = System.currentTimeMillis();

        // Checked before any validation, so a second call returns even when it passes different
        // arguments.
        if (APCore.isSdkInit()) {
            Log.v(TAG, "APSDK is already initialized.");
            return;
        }

        if (!isContextValid(context)) {
            Log.e(TAG, "Please check the parameter 'context' you are using in the method: APSDK#init(context,appInfo), the paramater 'context' cannot be empty.");
            return;
        }

        if (!isValidAppInfo(appInfo)) {
            Log.e(TAG, "Please check the parameter 'appInfo' you are using in the method: APSDK#init(context,appInfo), the paramater 'appInfo' should be like this kind of form: appID+'-'+channelID");
            return;
        }

        String appID = getAppId(appInfo);
        String channelID = getChannelId(appInfo);

        //only if api>= 28 need to do it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && CoreUtils.isClassExist("com.bun.miitmdid.core.JLibrary")) {
            // Runs only on API 28 or later and only when that class is bundled, so apps without it
            // skip this call rather than hit a missing class.
            JLibrary.InitEntry(context);
        }

        // Core init runs before every module init, with the IDs already split out.
        APCore.init(context, appID, channelID);

        // Each optional module is gated on a class-name check through CoreUtils.isClassExist, so a
        // module the app does not bundle is skipped without reflection calls.
        if (isAdSdkPresent()) {
            initAdSdk(context);
        }

        if (isPubSdkPresent()) {
            initPubSdk(context);
        }

        if (isExtraSdkPresent()) {
            initExtraSdk(context);
        }

        if (isTickSdkPresent()) {
            initTickSdk(context);
        }

        initTrackSdk(context);

        Log.i(TAG, "init: ***************************");
        Log.i(TAG, "init: appID: " + appID + ", channelID: " + APCore.getChannelID(context));
        Log.i(TAG, "init: ad: " + isAdSdkPresent() + ", pub: " + isPubSdkPresent());
        Log.i(TAG, "init: time: " + (System.currentTimeMillis() - start));
        Log.i(TAG, "init: ***************************");
        APCore.markSdkInitialized();
    }

    private static void initPubSdk(Context context) {
        Class clazz = RefUtils.loadClass("com.ap.android.trunk.sdk.api.AppicPubSdk");
        // getInstance is looked up by name, and its result is the target for the init call below.
        Object instance = RefUtils.invokeMethod(clazz, RefUtils.findMethod(clazz, "getInstance"));
        Class listener = RefUtils.loadClass("com.ap.android.trunk.sdk.pub.listener.APInitListener");
        Method method = RefUtils.findMethod(clazz, "init", new Class[]{Activity.class, listener});
        // Pub init needs an Activity. Its listener argument is a proxy built with
        // NoopInvocationHandler, whose invoke returns null for every call, so init callbacks are
        // ignored. With any other Context only an error is logged.
        if (context instanceof Activity) {
            RefUtils.invokeMethod(instance, method, new Object[]{context,
                    RefUtils.newLoggingProxy(listener, new NoopInvocationHandler())});
        } else {
            Log.e(TAG, "pub sdk init failed due to context is not a isntance of activity");
        }
    }

    private static void initAdSdk(Context context) {
        Class clazz = RefUtils.loadClass("com.ap.android.trunk.sdk.ad.APAD");
        RefUtils.invokeMethod(clazz, RefUtils.findMethod(clazz, "init", Context.class), context);
    }

    private static void initTrackSdk(Context context) {
        APTrack.init(context);
    }

    private static void initExtraSdk(Context context) {
        Class clazz = RefUtils.loadClass("com.ap.android.trunk.sdk.extra.APExtra");
        // The extra module's two String parameters receive empty strings.
        RefUtils.invokeMethod(clazz, RefUtils.findMethod(clazz, "init", new Class[]{Context.class, String.class, String.class}), context, "", "");
    }

    private static void initTickSdk(Context context) {
        Class clazz = RefUtils.loadClass("com.ap.android.trunk.sdk.tick.APTick");
        RefUtils.invokeMethod(clazz, RefUtils.findMethod(clazz, "init", new Class[]{Context.class}), context);
    }

    private static boolean isClassAvailable(String className) {
        return CoreUtils.isClassExist(className);
    }

    private static boolean isAdSdkPresent() {
        return isClassAvailable("com.ap.android.trunk.sdk.ad.APAD");
    }

    private static boolean isPubSdkPresent() {
        return isClassAvailable("com.ap.android.trunk.sdk.pub.APPub");
    }

    private static boolean isExtraSdkPresent() {
        return isClassAvailable("com.ap.android.trunk.sdk.extra.APExtra");
    }

    private static boolean isTickSdkPresent() {
        return isClassAvailable("com.ap.android.trunk.sdk.tick.APTick");
    }

    private static boolean isContextValid(Context context) {
        return context != null;
    }

}
