/*
 * Downloads images with Volley through one shared, lazily created request queue. loadImage sends a
 * single ImageRequest and reports either a bitmap or a failure to its callback. loadMaterialsAt
 * chains these requests so that each URL is fetched only after the previous one completes,
 * collecting successful bitmaps into one list that is delivered after the last URL.
 */
package com.ap.android.trunk.sdk.ad.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public final class MaterialLoader {
    private static final String LOG_TAG = "MaterialLoader";
    /**
     * Created on the first request with that call's context and reused for all later requests.
     */
    private static RequestQueue requestQueue;

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bmp);
        void onFailure();
    }

    /**
     * A null callback is allowed; results are then dropped.
     */
    public static void loadImage(Context context, String uri, final ImageLoadCallback callback) {

        ImageRequest request = new ImageRequest(
                uri,
                new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap response) {
                        deliverBitmap(response);
                    }

                    // A null bitmap from a successful response is reported as a failure, so
                    // onImageLoaded is only ever given a non-null bitmap.
                    private void deliverBitmap(Bitmap bmp) {
                        if (bmp != null) {
                            if(callback != null) {
                                callback.onImageLoaded(bmp);
                            }
                        }
                        else {
                            if(callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                },
                0,
                0,
                ImageView.ScaleType.FIT_XY,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(callback != null) {
                            callback.onFailure();
                        }
                    }
                }
        );

        // 3000 ms per attempt, up to 2 retries and a backoff multiplier of 1, so the timeout stays
        // 3000 ms and an unreachable host can take about 9 seconds before onFailure.
        DefaultRetryPolicy drp = new DefaultRetryPolicy(
                3000, // 3 seconds
                2,
                1.0F
        );
        request.setRetryPolicy(drp);
        getRequestQueue(context).add(request);
    }

    public interface MaterialsCallback {
        void onLoaded(List<Bitmap> bitmaps);
    }

    /**
     * Starts the chain at index 0 with a fresh list.
     */
    private static void loadMaterials(Context context, MaterialsCallback callback, String ...urls) {
        loadMaterialsAt(context, urls, 0, new ArrayList<Bitmap>(), callback);
    }

    // Loads the images one after another, starting at index, and reports all loaded bitmaps at the end
    public static void loadMaterialsAt(
            final Context context,
            final String[] urls,
            final int index,
            final List<Bitmap> bitmaps,
            final MaterialsCallback callback) {

        // urls must hold at least index + 1 entries, so an empty array throws here before any
        // request; callback must be non-null because onNext calls it without a check.
        Log.i(LOG_TAG, "doLoadMaterials: " + urls[index]);
        loadImage(context, urls[index], new ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bmp) {
                // Failed images are skipped rather than recorded, so the delivered list can be
                // shorter than urls and its positions need not match the URL positions.
                bitmaps.add(bmp);
                onNext();
            }

            @Override
            public void onFailure() {
                onNext();
            }

            private void onNext() {
                final int n = index + 1;
                // The recursive call only queues the next request and returns, so the call stack
                // does not grow with the number of URLs.
                if(n < urls.length) {
                    loadMaterialsAt(context, urls, n, bitmaps, callback);
                }
                else {
                    callback.onLoaded(bitmaps);
                }
            }
        });
    }

    private static RequestQueue getRequestQueue(Context ctx) {
        // A context passed on any later call is ignored once the queue exists.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        return requestQueue;
    }

}
