package com.ap.x.t.android.aidl.depend;

import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.exception.DownloadException;

/**
 * Hears the statuses of a download (DownloadTask says which code goes to which method).
 */
public interface DownloadStatusListener {
    void onPrepare(DownloadInfo info);

    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onSuccess(DownloadInfo info);

    void onCanceled(DownloadInfo info);

    void onFirstStart(DownloadInfo info);

    void onFirstSuccess(DownloadInfo info);

    /**
     * The only status method that also receives the exception behind the status.
     */
    void onFailed(DownloadInfo info, DownloadException e);
}
