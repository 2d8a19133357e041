/*
 * Fetches images with Volley and keeps them in an in-memory LRU cache keyed by url. enqueue
 * prefetches into the cache, and show serves from the cache or fetches straight into the view.
 * Size is counted in bitmap bytes, so the least recently used images are dropped once the total
 * passes the limit.
 */
package com.ap.x.t.openadsdk.preload.media;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

/**
 * Fetches the ads' images, keeps them in a memory cache by url, and shows them.
 */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    /**
     * Because of sizeOf, the limit is 8 * 1024 * 1024 = 8388608 bytes of bitmaps, not 8388608
     * entries.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageLoader getInstance() {
        return instance;
    }

    public void enqueue(ImageRequest request) {
        fetch(request.url, request.maxSize, null);
    }

    public void show(String url, ImageView view) {
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            // Integer.MAX_VALUE as the maximum means any image fetched for display is also cached.
            fetch(url, Integer.MAX_VALUE, view);
        }
    }

    private void fetch(final String url, final int maxSize, final ImageView view) {
        // A width and height of 0 ask Volley for the full-size image, decoded as RGB_565 at two
        // bytes per pixel.
        CoreUtils.volley(ContextHolder.getApplication(), new com.android.volley.toolbox.ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // An image over the maximum is still shown but not cached. For example, a
                        // 1000x1000 RGB_565 bitmap is 2000000 bytes, so a maxSize of 1000000 keeps
                        // it out.
                        if (bitmap.getByteCount() <= maxSize) {
                            cache.put(url, bitmap);
                        }
                        if (view != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    // Failures are dropped: nothing is cached, and the view keeps what it had.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }
}
