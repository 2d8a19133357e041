package com.ap.x.t.android.sdk.download.impl;

import com.ap.x.t.android.api.download.model.StatusListener;

/**
 * The status listener when none is set: reports.
 */
public class DefaultDownloadListener implements StatusListener {
    /**
     * Always on, so downloads without their own listener are still reported.
     */
    public boolean isEnabled() {
        return true;
    }
}
