/*
 * Holds the download engine's shared parts as static state. The DAO, the running-task cache, the
 * service-side scheduler and the HTTP client are made lazily in synchronized getters. The key
 * hasher, the options list and the three executors are made when the class loads. getAppContext
 * returns null until setContext has run with a non-null context. setDbState records the database
 * state and, on reaching INITIALIZED, tells the registered DownloadInitCallback.
 */
package com.ap.x.t.android.download.cache;

import android.app.Notification;
import android.content.Context;

import com.ap.x.t.android.aidl.depend.DownloadOptions;
import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.download.cache2.BaseDownloadCache;
import com.ap.x.t.android.download.cache2.CacheKeyHasher;
import com.ap.x.t.android.download.cache2.DownloadDispatcher;
import com.ap.x.t.android.download.cache2.DownloadTaskScheduler;
import com.ap.x.t.android.download.constant.DownloadState;
import com.ap.x.t.android.sdk.download.cache.TaskScheduler;
import com.ap.x.t.components.ExtraService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * The download engine's parts, each made once on first use: its context, executors, DAO, download
 * cache, service handler and HTTP client.
 */
public final class DownloadEnv {
    private static Context context;
    private static DownloadInitCallback initCallback;
    private static volatile DownloadState dbState;
    private static DownloadDao downloadDao;
    private static BaseDownloadCache downloadCache;
    private static TaskScheduler serviceHandler;
    private static OkHttpClient httpClient;
    private static final KeyHasher keyHasher = new CacheKeyHasher();
    private static final List<DownloadOptions> optionsList = new ArrayList<>();
    /**
     * One thread, so database jobs submitted here run one at a time, in the order they were
     * submitted.
     */
    private static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    /**
     * Fixed at getTaskPoolSettings() threads, which is 3, so a fourth submitted download waits in
     * the pool's queue for a free thread.
     */
    private static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(getTaskPoolSettings());
    /**
     * Grows threads as needed and reuses idle ones.
     */
    private static final ExecutorService commonExecutor = Executors.newCachedThreadPool();
    private static DownloadPrefetcher prefetcher;

    public static void setContext(Context ctx) {
        // A null context is ignored. The application context is kept rather than the one passed
        // in, so a passed Activity is not held.
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        return context;
    }

    public static void setInitCallback(DownloadInitCallback callback) {
        initCallback = callback;
    }

    public static void setDbState(DownloadState state) {
        dbState = state;
        // Reads the callback once into a local, so a concurrent setInitCallback(null) between the
        // check and the call cannot cause a null dereference.
        DownloadInitCallback callback = initCallback;
        // Only INITIALIZED fires the callback, and it fires each time that state is set. A
        // callback registered later is not called for an earlier INITIALIZED.
        if (state == DownloadState.INITIALIZED && callback != null) {
            callback.onInitialized();
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still make a single DownloadDispatcher.
     */
    public static synchronized DownloadDao getDownloadDao() {
        if (downloadDao == null) {
            downloadDao = new DownloadDispatcher();
        }
        return downloadDao;
    }

    public static synchronized BaseDownloadCache getDownloadCache() {
        if (downloadCache == null) {
            downloadCache = new DownloadTaskScheduler();
        }
        return downloadCache;
    }

    /** Runs downloads in this process and shows their notification from ExtraService. */
    public static synchronized TaskScheduler getServiceHandler() {
        if (serviceHandler == null) {
            // startDownload and stopDownload go straight to the download cache in this process.
            // stopDownload ignores a null config or one without info.
            serviceHandler = new TaskScheduler() {
                public void startDownload(DownloadConfig config) {
                    getDownloadCache().enqueue(config);
                }

                public void stopDownload(DownloadConfig config) {
                    if (config != null && config.info != null) {
                        getDownloadCache().cancel(config.info.getId());
                    }
                }

                public void startForeground(int id, Notification notification) {
                    // ExtraService.instance is null when the service is not running, and then the
                    // foreground calls do nothing.
                    if (ExtraService.instance != null) {
                        ExtraService.instance.startForeground(id, notification);
                    }
                }

                public void stopForeground(boolean removeNotification) {
                    if (ExtraService.instance != null) {
                        ExtraService.instance.stopForeground(removeNotification);
                    }
                }
            };
        }
        return serviceHandler;
    }

    /** Whether the engine's service (ExtraService) runs. */
    public static boolean isServiceAlive() {
        return ExtraService.instance != null;
    }

    public static ExecutorService getDbExecutor() {
        return dbExecutor;
    }

    public static ExecutorService getDownloadExecutor() {
        return downloadExecutor;
    }

    public static ExecutorService getCommonExecutor() {
        return commonExecutor;
    }

    /** How many downloads run at once. */
    public static int getTaskPoolSettings() {
        return 3;
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    public static KeyHasher getKeyHasher() {
        return keyHasher;
    }

    /**
     * This is the id DownloadConfig.download assigns: whatever the key hasher returns for the url
     * and savePath pair.
     */
    public static int generateId(String url, String savePath) {
        return keyHasher.generateKey(url, savePath);
    }

    public static DownloadPrefetcher getPrefetcher() {
        return prefetcher;
    }

    public static List<DownloadOptions> getOptionsList() {
        return optionsList;
    }

    public static void addOptions(DownloadOptions options) {
        // A null options object is ignored.
        if (options != null) {
            optionsList.add(options);
        }
    }
}
