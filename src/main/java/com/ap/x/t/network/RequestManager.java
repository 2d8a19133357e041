package com.ap.x.t.network;

import android.content.Context;
import android.text.TextUtils;

import com.ap.x.t.network.policy.RequestPolicy;
import com.ap.x.t.network.queue.DefaultRequestPolicy;
import com.ap.x.t.network.queue.ErrorLogger;
import com.ap.x.t.network.queue.FileRequestCache;
import com.ap.x.t.network.queue.RequestQueue2;
import com.ap.x.t.network.queue.ResponseListenerWrapper;
import com.ap.x.t.others.CacheKeys;

import java.io.File;

/**
 * Builds request queues backed by an on-disk cache under the app cache directory.
 */
public final class RequestManager {


    private static String cacheDirectory;

    /**
     * A null policy is replaced by DefaultRequestPolicy. The returned queue is already started, so
     * callers must not start it again.
     */
    public static RequestQueue2 createRequestQueue(Context context, RequestPolicy policy) {
        if (policy == null) {
            policy = new DefaultRequestPolicy();
        }
        ResponseListenerWrapper responseListenerWrapper = new ResponseListenerWrapper(policy);
        File reqQueue = new File(getCacheDirectory(context), "reqQueue");
        FileRequestCache fileRequestCache = new FileRequestCache(reqQueue, (byte) 0);
        RequestQueue2 requestQueue = new RequestQueue2(fileRequestCache, responseListenerWrapper, (byte) 0);
        requestQueue.start();
        return requestQueue;
    }

    /**
     * Resolves the cache directory once and keeps it in a static field. Concurrent first calls may
     * each compute it, but they arrive at the same path.
     */
    public static String getCacheDirectory(Context context) {
        try {
            if (TextUtils.isEmpty(cacheDirectory)) {
                File cacheDr = new File(context.getCacheDir(), CacheKeys.vAdNetSdkKey);
                // The result of mkdirs is ignored. An existing directory or a failed creation
                // still records the path.
                cacheDr.mkdirs();
                cacheDirectory = cacheDr.getAbsolutePath();
            }
        } catch (Throwable e) {
            // When an error occurs the field stays empty and null may be returned, so the next
            // call tries again.
            ErrorLogger.log(e, "init adnetsdk default directory error ");
        }
        return cacheDirectory;
    }

}
