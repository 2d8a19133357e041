/*
 * Keeps one lazily created Volley RequestQueue shared by all callers. ensureQueue builds it on
 * first use, and addRequest queues a request the caller has already built. The private send
 * helpers wrap a URL in a GetRequest, using either the static encoding or one passed in, and call
 * listener.before() before queuing. newRequestQueue builds a queue with a disk cache and six
 * network threads, and cancelRequests cancels queued requests by tag.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.Map;

public final class VolleyHelper {

    private static final String TAG = "VolleyHandler";
    private static final String CACHE_DIR_NAME = "volley";
    private static final int THREAD_POOL_SIZE = 6;

    /**
     * Created once by the first ensureQueue call, from whatever Context that call passes, and
     * reused afterwards.
     */
    private static RequestQueue requestQueue;
    private static String encoding = "utf-8";

    private static void ensureQueue(@NonNull Context context) {
        if (requestQueue == null) {
            // Passing a null stack lets Volley choose its own HTTP stack and default cache.
            requestQueue = Volley.newRequestQueue(context, null);
        }
    }

    private static RequestQueue newRequestQueue(@NonNull Context context) {
        BasicNetwork network = new BasicNetwork(new HurlStack());
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        // The queue is started straight away so added requests are dispatched; its cache lives in
        // a "volley" folder under the app's cache directory.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, THREAD_POOL_SIZE);
        queue.start();
        return queue;
    }

    private static void cancelRequests(@NonNull Context context, Object tag) {
        ensureQueue(context.getApplicationContext());
        requestQueue.cancelAll(tag);
    }

    private static void setEncoding(String encoding) {
        VolleyHelper.encoding = encoding;
    }

    private static void sendRequestWithEncoding(@NonNull Context context,
                                                int method,
                                                String url,
                                                String tag,
                                                String encoding,
                                                Map<String, String> headers,
                                                VolleyListener<String> listener) {
        ensureQueue(context);
        if (listener != null) {
            // before() runs on the calling thread before the request is queued, so it comes before
            // any callback from the network threads.
            listener.before();
        }
        requestQueue.add(new GetRequest(method, url, tag, encoding, headers, listener));
    }

    private static void sendRequestWithParams(@NonNull Context context,
                                              int method,
                                              String url, String tag,
                                              Map<String, String> headers,
                                              VolleyListener<String> listener) {
        // The static encoding is read at call time, so setEncoding changes only requests sent
        // after it.
        String encoding = VolleyHelper.encoding;
        sendRequestWithEncoding(context, method, url, tag, encoding, headers, listener);
    }

    private static void sendRequest(@NonNull Context context,
                                    int method,
                                    String url, String tag,
                                    VolleyListener<String> listener) {
        String encoding = VolleyHelper.encoding;
        sendRequestWithEncoding(context, method, url, tag, encoding, null, listener);
    }

    /**
     * Adds the specified request to the global queue.
     */
    public static <T> void addRequest(@NonNull Context context, Request<T> request) {
        // Unlike the send helpers, this does not call listener.before(); ApiRequester.request
        // calls it itself before handing over its request.
        ensureQueue(context);
        requestQueue.add(request);
    }
}
