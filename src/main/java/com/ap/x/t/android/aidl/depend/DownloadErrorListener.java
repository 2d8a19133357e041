package com.ap.x.t.android.aidl.depend;

import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.exception.DownloadException;

/**
 * Hears each reported status of a download with the error that came with it, if any.
 */
public interface DownloadErrorListener {
    /**
     * e is null when the status came with no error.
     */
    void onStatusChanged(DownloadInfo info, DownloadException e, int status);
}
