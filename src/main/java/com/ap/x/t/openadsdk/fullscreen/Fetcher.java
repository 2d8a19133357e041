package com.ap.x.t.openadsdk.fullscreen;

/**
 * Type of what fetches a full-screen ad's video; what it holds is not used in this build.
 */
public interface Fetcher {
}
