/*
 * Base for feature modules that wait for their remote config before finishing setup. The
 * constructor registers one receiver per config type for the token and config-result broadcasts,
 * then runs stuffInConstructor. A token broadcast requests the config at once. A matching result
 * either schedules a retry, or unregisters the receiver and calls stuffAfterConfigFetched. With an
 * Activity context, that activity's resume and pause reach the subclass through
 * ModuleActivityCallbacks until it is destroyed or destroy runs.
 */
package com.ap.android.trunk.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告功能模块基类。
 * <p>
 * 该类封装了广告功能模块需要的一些基础方法，包括配置的动态加载，生命周期相关的
 * 处理流程，以及一些抽象方法，这些方法需要在继承该类的子类中进行实现。
 */
public
abstract class APFuncModule extends Application {

    private static final String TAG = "APFuncModule";
    /**
     * Retry delay passed to requestRemoteConfig when a load fails and no stored config exists.
     */
    private static final int RETRY_DELAY = 15;

    // 按模块配置类型管理已注册的receiver
    private static Map<String, BroadcastReceiver> receiverMap = new HashMap<>();

    // Activity生命周期回调
    private ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * 广播接收器，用于处理配置加载的结果以及 token 是否获取之类的广播事件。
     */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        // Every module receives the same two actions, so result broadcasts whose config type
        // belongs to another module return early.
        @Override
        public final void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(APCore.getTokenRequestAction())) {
                LogUtils.v(TAG, String.format("receive token fetched msg, start load %s module config...", getModuleConfigType()));
                requestRemoteConfig(0);
            }

            if (intent.getAction().equals(APCore.getConfigLoadResultAction())) {
                String configType = intent.getStringExtra(APCore.KEY_CONFIG_LOAD_TYPE);
                boolean configLoadResult = intent.getBooleanExtra(APCore.KEY_CONFIG_LOAD_RESULT, false);
                LogUtils.v(TAG, "receive config load result msg, configType:" + configType + ",configLoadResult:" + configLoadResult);
                if (configType == null) return;
                if (!configType.equals(getModuleConfigType())) {
                    return;
                }
                // A failed load still ends loading if ConfigHandler holds a non-empty config for
                // this type. Only a failure with nothing stored schedules a retry, and the
                // receiver stays registered, so each later failure schedules another.
                if (!configLoadResult && !ConfigHandler.getConfig(APCore.getContext(), getModuleConfigType()).isNotEmpty()) {
                    LogUtils.v(TAG, getModuleConfigType() + " config load failed and no local config found, send retry load msg...");
                    requestRemoteConfig(APFuncModule.RETRY_DELAY);
                } else {
                    // Unregistering before calling stuffAfterConfigFetched means later results of
                    // this type no longer reach this instance, so the hook runs at most once per
                    // registration.
                    LogUtils.v(TAG, String.format("%s config load ok or local config exist, config load end.", getModuleConfigType()));
                    //unregister loading callback
                    unregisterModuleReceiver();
                    //config ready
                    stuffAfterConfigFetched();
                }
            }
        }
    };

    public APFuncModule(Context ctx, String appId, String appKey, boolean b) {
        super();
        // receiverMap is static and keyed by config type, so a new module of the same type first
        // unregisters the earlier receiver. A failed unregister is only logged, and the entry is
        // removed either way.
        if (receiverMap.containsKey(getModuleConfigType())) {
            try {
                APCore.getContext().unregisterReceiver(receiverMap.get(getModuleConfigType()));
                LogUtils.i(TAG, "remove previously registered broadcast receiver for module: " + getModuleConfigType());
            } catch (Exception e) {
                LogUtils.i(TAG, "remove previously registered broadcast receiver failed.");
            }
            receiverMap.remove(getModuleConfigType());
        }

        // register for config callback
        IntentFilter filter = new IntentFilter();
        filter.addAction(APCore.getConfigLoadResultAction());
        filter.addAction(APCore.getTokenRequestAction());
        // Registered on APCore's context rather than ctx, and stored by type so that later
        // instances and unregisterModuleReceiver can find it.
        APCore.getContext().registerReceiver(configReceiver, filter);
        receiverMap.put(getModuleConfigType(), configReceiver);
        // subclass initialization
        stuffInConstructor();

        // Lifecycle forwarding applies only to Activity contexts; with any other Context the
        // subclass never gets activityOnResume or activityOnPause.
        if (ctx instanceof Activity) {
            this.registerActivityCallbacks(ctx);
        }
    }

    private void unregisterModuleReceiver() {
        if (receiverMap.containsKey(getModuleConfigType())) {
            try {
                APCore.getContext().unregisterReceiver(receiverMap.get(getModuleConfigType()));
                LogUtils.i(TAG, "remove previously registered broadcast receiver for module: " + getModuleConfigType());
            } catch (Exception e) {
                LogUtils.i(TAG, "remove previously registered broadcast receiver failed.");
            }
            receiverMap.remove(getModuleConfigType());
        }
    }

    private void registerActivityCallbacks(Context ctx) {
        // The cast relies on the caller's instanceof check; the callbacks are added to the whole
        // Application.
        Activity activity = (Activity) ctx;
        lifecycleCallbacks = new ModuleActivityCallbacks(this, ctx);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Package-private so ModuleActivityCallbacks can call it when the bound activity is destroyed;
     * a null activity leaves the callbacks registered.
     */
    void unregisterActivityCallbacks(Activity activity) {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    private void requestRemoteConfig(int delay) {
        LogUtils.v(TAG, "load  " + getModuleConfigType() + "from remote...");
        // Negative delays are clamped, e.g. -5 becomes 0, while a retry's 15 passes unchanged.
        int interval = Math.max(0, delay);
        APCore.sendConfigLoadMsg(getModuleConfigType(), interval);
    }

    @Keep
    protected abstract String getModuleConfigType();

    @Keep
    protected abstract void stuffInConstructor();

    @Keep
    protected abstract void stuffAfterConfigFetched();

    @Keep
    protected abstract void activityOnResume(Activity activity);

    @Keep
    protected abstract void activityOnPause(Activity activity);

    @Keep
    public void destroy() {
        // Each step has its own try, because Android throws IllegalArgumentException for a
        // receiver that is no longer registered, which is normal after unregisterModuleReceiver
        // ran. Callbacks are removed only when APCore.getActivity() is non-null.
        try {
            if (configReceiver != null) {
                APCore.getContext().unregisterReceiver(configReceiver);
            }
        } catch (Exception e) {
        }
        try {
            if (lifecycleCallbacks != null) {
                if (APCore.getActivity() != null) {
                    unregisterActivityCallbacks(APCore.getActivity());
                }
            }
        } catch (Exception e) {
        }
    }
}
