package com.ap.x.t.openadsdk;

/**
 * A native ad of a video feed, with the text of its action button.
 */
public interface FeedCore extends NativeCore {
    /**
     * Adds to every NativeCore member, so a feed ad also serves as a native ad.
     */
    String getButtonText();
}
