package com.ap.x.t.d.download.impl;

import android.content.Context;

import com.ap.x.t.d.download.listener.AdConfigCache;
import com.ap.x.t.openadsdk.ads.model.AdTemplate;

/**
 * The downloader of an ad's app, in a scene (where the ad shows); in callback mode it reports to
 * a callback instead of notifying.
 */
public class BaseDownloader implements AdConfigCache {
    protected final Context context;
    protected final AdTemplate template;
    protected final String scene;
    /**
     * False until something sets it; the constructor leaves it unset, so a new downloader notifies
     * instead of calling back.
     */
    protected boolean callbackMode;

    /**
     * Keeps the three values as given; none is checked here, null included.
     */
    public BaseDownloader(Context context, AdTemplate template, String scene) {
        this.context = context;
        this.template = template;
        this.scene = scene;
    }
}
