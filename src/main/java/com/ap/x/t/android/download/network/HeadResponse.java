package com.ap.x.t.android.download.network;

/**
 * The answer to a request: its code and headers.
 */
public interface HeadResponse {
    int getResponseCode();

    String getResponseHeader(String name);

    /**
     * Stops the request; the response is no use afterwards.
     */
    void cancel();
}
