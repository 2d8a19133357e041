package com.ap.x.t.openadsdk.preload.media;

/**
 * An image to fetch ahead into the image cache, under a name, if it is no bigger than its maximum.
 */
public class ImageRequest {
    public String url;
    public String name;
    /**
     * No maximum by default, so every fetched image is cached.
     */
    int maxSize = Integer.MAX_VALUE;

    public ImageRequest withMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }
}
