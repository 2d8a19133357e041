package com.ap.x.t.android.api.download.model;

import android.content.Context;

import com.ap.x.t.android.download.cache.DownloadEnv;

/**
 * The caller when none is set: not silent, with the engine's context.
 */
public class DefaultModelCallback implements ModelCallback {
    public int getMode() {
        return 1;
    }

    public Context getContext() {
        // Null until DownloadEnv.setContext is called with a non-null context.
        return DownloadEnv.getAppContext();
    }
}
