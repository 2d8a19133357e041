/*
 * Builds started Volley request queues whose disk cache sits in a reqQueue folder under one cache
 * directory. createRequestQueue wraps the given stack, or HurlStack, in a BasicNetwork and uses
 * getCacheDirectory for the cache location. getCacheDirectory computes its path once and keeps it
 * in a static field for later calls.
 */
package com.ap.x.t.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.others.CacheKeys;

import java.io.File;

public final class RequestManager {


    /**
     * Empty until the first successful getCacheDirectory call, and reused for every call after
     * that.
     */
    private static String cacheDirectory;

    /**
     * A null stack is replaced by HurlStack. The returned queue is already started, so
     * callers must not start it again.
     */
    public static RequestQueue createRequestQueue(Context context, BaseHttpStack policy) {
        if (policy == null) {
            policy = new HurlStack();
        }
        BasicNetwork responseListenerWrapper = new BasicNetwork(policy);
        // Queues created on the same device share this cache folder.
        File reqQueue = new File(getCacheDirectory(context), "reqQueue");
        DiskBasedCache fileRequestCache = new DiskBasedCache(reqQueue);
        RequestQueue requestQueue = new RequestQueue(fileRequestCache, responseListenerWrapper);
        requestQueue.start();
        return requestQueue;
    }

    public static String getCacheDirectory(Context context) {
        try {
            // The directory is created only while the stored path is empty. The result of mkdirs
            // is not checked.
            if (TextUtils.isEmpty(cacheDirectory)) {
                File cacheDr = new File(context.getCacheDir(), CacheKeys.vAdNetSdkKey);
                cacheDr.mkdirs();
                cacheDirectory = cacheDr.getAbsolutePath();
            }
        } catch (Throwable e) {
            // On failure the error is only logged, and the previous value is returned. Before the
            // first success, that value is null.
            LogUtils.w("RequestManager", "init adnetsdk default directory error ", e);
        }
        return cacheDirectory;
    }

}
