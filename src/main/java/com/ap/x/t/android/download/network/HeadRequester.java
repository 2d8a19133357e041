package com.ap.x.t.android.download.network;

import com.ap.x.t.android.aidl.model.DownloadItem;

import java.util.List;

/**
 * Sends a HEAD with the given headers.
 */
public interface HeadRequester {
    /**
     * Only the code and headers come back, no body.
     */
    HeadResponse requestHead(String url, List<DownloadItem> headers);
}
