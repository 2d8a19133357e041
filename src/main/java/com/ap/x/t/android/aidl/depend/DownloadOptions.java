package com.ap.x.t.android.aidl.depend;

/**
 * Hears the engine's state changes (DownloadStorage.setStatus with type 1).
 */
public interface DownloadOptions {
    /**
     * value is the state passed to DownloadStorage.setStatus.
     */
    void onStateChanged(int value);
}
