package com.ap.x.t.android.download.cache;

/**
 * Hears when the engine has loaded its rows.
 */
public interface DownloadInitCallback {
    /**
     * Runs on the thread that sets the state to INITIALIZED.
     */
    void onInitialized();
}
