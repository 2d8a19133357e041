package com.ap.android.trunk.sdk.core.utils;

/**
 * Receiver of SDK log lines, set through LogUtils.setLogWatcher.
 */
public interface LogWatcher {
    /** One logged line, with its time and tag, while debug logging is on. */
    void onLog(String printInfo);
}
