package com.ap.x.t.android.sdk.download.impl;

import com.ap.x.t.android.api.download.model.DownloadModel;

/**
 * The download model of an ad, with its download's priority.
 */
public abstract class ExtendedDownloadModel implements DownloadModel {
    /**
     * Read and written directly; no range is checked here, and it defaults to 0.
     */
    public long priority;
}
