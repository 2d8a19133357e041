package com.ap.android.trunk.sdk.core.utils;

/**
 * Callbacks of one request: before it is queued, then success or error (or cancel), then after.
 */
public interface VolleyListener<T> {
    void before();

    void after();

    void cancel();

    void success(T data);

    /**
     * Only a message is passed, with no error code.
     */
    void error(String msg);
}
