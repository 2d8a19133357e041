/*
 * Holds one process-wide set of references for the ad being shown (template, network, fetcher,
 * config cache and a private full-screen video cache) plus two flags. getInstance creates the
 * object lazily on its first call. reset clears all five references and sets initialized to false
 * and enabled to true, the values a new instance starts with.
 */
package com.ap.x.t.d.ads;

import android.support.annotation.MainThread;

import com.ap.x.t.openadsdk.ads.model.AdTemplate;
import com.ap.x.t.openadsdk.ads.video.cache.FullScreenVideoCache;
import com.ap.x.t.d.download.listener.AdConfigCache;
import com.ap.x.t.openadsdk.fullscreen.Fetcher;
import com.ap.x.t.openadsdk.reward.Network;

/**
 * Shared state for the ad currently being shown; {@link #reset()} restores the defaults.
 */
public final class AdGlobalConfig {
    private static AdGlobalConfig instance;

    private FullScreenVideoCache listener;
    public AdTemplate config;
    public Network network;
    public Fetcher fetcher;
    public boolean initialized;
    public boolean enabled = true;
    public AdConfigCache cache;

    private AdGlobalConfig() {
    }

    @MainThread
    public static AdGlobalConfig getInstance() {
        // No lock is taken here; the @MainThread annotation marks this method for main-thread
        // callers.
        if (instance == null) {
            instance = new AdGlobalConfig();
        }
        return instance;
    }

    public final void reset() {
        this.listener = null;
        this.config = null;
        this.network = null;
        this.fetcher = null;
        this.cache = null;
        this.initialized = false;
        this.enabled = true;
    }
}
