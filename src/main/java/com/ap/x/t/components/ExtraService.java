package com.ap.x.t.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ap.x.t.android.download.cache2.TaskManager;

/**
 * The download engine's service. DownloadStatusCache starts it when a download is submitted, which
 * keeps the app's process up while downloads run; the engine shows its notification through it,
 * and a client that binds it gets the engine's binder (TaskManager).
 */
public class ExtraService extends Service {
    /** The running service, or null. */
    public static volatile ExtraService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set on creation, so code in the same process can reach the running service through
        // instance.
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new TaskManager();
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass teardown, so readers stop seeing a service that is going
        // away.
        instance = null;
        super.onDestroy();
    }
}
