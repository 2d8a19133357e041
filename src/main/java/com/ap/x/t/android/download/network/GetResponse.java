package com.ap.x.t.android.download.network;

import java.io.InputStream;

/**
 * The answer to a GET, with its body.
 */
public interface GetResponse extends HeadResponse {
    InputStream getInputStream();

    /**
     * Call once reading is done to free the response.
     */
    void close();
}
