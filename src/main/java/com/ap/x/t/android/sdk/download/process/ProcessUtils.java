package com.ap.x.t.android.sdk.download.process;

/**
 * Process control of the download engine.
 */
public final class ProcessUtils {
    /**
     * Only processes sharing the app's uid can be killed, and no result is returned.
     */
    public static void killProcess(int pid) {
        android.os.Process.killProcess(pid);
    }
}
