package com.ap.x.t.openadsdk.ads.video.cache;

/**
 * Type of the video a full-screen ad caches; what it holds is not used in this build.
 */
public interface FullScreenVideoCache {
}
