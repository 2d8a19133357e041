package com.ap.android.trunk.sdk.core.base.lifecycle;

import android.app.Application;
import android.content.Context;

/**
 * Application lifecycle steps that APApplication passes on to a channel.
 */
public interface IApplicationLifecycle {
    /**
     * Takes both the base context and the application because attachBaseContext runs before
     * onCreate.
     */
    void onProxyAttachBaseContext(Context base, Application application);

    void onProxyCreate(Application application);

    void onProxyTerminate(Application application);
}
