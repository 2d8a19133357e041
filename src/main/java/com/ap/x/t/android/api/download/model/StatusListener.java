package com.ap.x.t.android.api.download.model;

/**
 * Whether a finished download that is not installed is reported.
 */
public interface StatusListener {
    /**
     * When false, a finished download whose app is not installed goes unreported.
     */
    boolean isEnabled();
}
