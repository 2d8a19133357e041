/*
 * Application base class that hands the process lifecycle to channel plug-ins. When the base
 * context is attached it stores the context in APCore and rebuilds the list of lifecycle handlers.
 * If ChannelManager finds a channel, it creates ChannelApplication by reflection, reads
 * "third_config.properties" from assets into the dev info and loads the channels. onCreate stores
 * the context again, calls APCore.markPub and forwards onProxyCreate to each handler; onTerminate
 * forwards onProxyTerminate. The static methods are @Keep so an app with its own Application class
 * can call them instead. onApplicationAttachBaseContext must run first, because the other two loop
 * over lifecycles, which is null until then.
 */
package com.ap.android.trunk.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.base.channel.ChannelManager;
import com.ap.android.trunk.sdk.core.base.lifecycle.IApplicationLifecycle;
import com.ap.android.trunk.sdk.core.others.ThirdParams;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.Tools;

import java.util.HashMap;
import java.util.LinkedList;

public class APApplication extends Application {

    private static final String LOG_TAG = "APApplication";

    private static LinkedList<IApplicationLifecycle> lifecycles;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onApplicationAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        onApplicationTerminate(this);
    }

    @Keep
    public static void onApplicationCreate(Application application) {
        if (application != null) {
            APCore.setContext(application.getApplicationContext());
        }
        APCore.markPub();
        for (IApplicationLifecycle lifecycle : lifecycles) {
            lifecycle.onProxyCreate(application);
        }
    }

    @Keep
    public static void onApplicationAttachBaseContext(Context base, Application application) {
        if (application != null) {
            Context appContext = application.getApplicationContext();
            // During attachBaseContext getApplicationContext can still be null, so the application
            // itself is stored instead.
            APCore.setContext(appContext != null ? appContext : application);
        }

        // Clearing a reused list keeps a second call from registering the channel lifecycle twice.
        if (lifecycles == null) {
            lifecycles = new LinkedList<>();
        } else {
            lifecycles.clear();
        }

        if (ChannelManager.exists(base)) {
            registerChannelLifecycles();
            loadDevConfig(base);
            loadChannels(base);
        }
    }

    @Keep
    public static void onApplicationTerminate(Application application) {
        for (IApplicationLifecycle lifecycle : lifecycles) {
            lifecycle.onProxyTerminate(application);
        }
    }

    private static void registerChannelLifecycles() {
        try {
            final String className =
                    "com.ap.android.trunk.sdk.channel.application.ChannelApplication";
            Class clazz = Class.forName(className);
            // If the class is missing, cannot be created or does not implement
            // IApplicationLifecycle, the error is logged and nothing is added; config and channels
            // still load.
            lifecycles.add((IApplicationLifecycle) clazz.newInstance());
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, "", e);
        }
    }

    private static void resetChannels(Context context) {
        // Assumes lifecycles is already created, which onApplicationAttachBaseContext does.
        lifecycles.clear();
        if (ChannelManager.exists(context)) {
            registerChannelLifecycles();
            loadDevConfig(context);
            loadChannels(context);
        }
    }

    @Keep
    public static Context getBaseContext(Context context) {
        try {
            // Unwraps nested wrappers down to the innermost context; a null input is returned as
            // is, and an exception returns the context reached so far.
            while (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
        } catch (Exception e) {}
        return context;
    }

    private static void loadDevConfig(Context context) {
        HashMap<String, String> params = Tools.getAssetsPropConfig(context,
                "third_config.properties");
        // The properties are read as a name-to-value map and wrapped in ThirdParams.
        Tools.setDevInfo(new ThirdParams(params));
    }

    private static void loadChannels(Context context) {
        ChannelManager.init(context).load();
    }

}
