package com.ap.x.t.d.download.impl;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class DownloadSdk {
    private static boolean initialized;

    /** Once: the download engine (com.ap.x.t.android.download) starts with its first task. */
    public static synchronized void init() {
        // The method and the flag are synchronized together, so the log line appears once and
        // later calls do nothing.
        if (!initialized) {
            initialized = true;
            LogUtils.i("DownloadSdk", "download sdk ready");
        }
    }
}
