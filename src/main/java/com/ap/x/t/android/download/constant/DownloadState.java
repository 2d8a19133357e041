package com.ap.x.t.android.download.constant;

/**
 * Where the engine's database load stands (DownloadEnv.setDbState).
 */
public enum DownloadState {
    /**
     * INITIALIZING while the rows load, INITIALIZED once they are in.
     */
    INITIALIZING, INITIALIZED
}
