package com.ap.android.trunk.sdk.core.utils;

/**
 * Receiver of SDK log lines, set through LogUtils.setLogWatcher. No method is called on it yet.
 */
public interface LogWatcher {
}
