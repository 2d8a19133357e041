package com.ap.x.t.android.download.network;

import com.ap.x.t.android.aidl.model.DownloadItem;

import java.util.List;

/**
 * Sends a GET with the given headers.
 */
public interface GetRequester {
    /**
     * Returns the response with its body; close it when done.
     */
    GetResponse requestGet(String url, List<DownloadItem> headers);
}
