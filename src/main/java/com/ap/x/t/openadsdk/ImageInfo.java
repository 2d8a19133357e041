package com.ap.x.t.openadsdk;

/**
 * An image of an ad; the checksum names it in the image cache.
 */
public class ImageInfo {
    /**
     * Both fields are public and unchecked; either may be null.
     */
    public String url;
    public String checksum;
}
