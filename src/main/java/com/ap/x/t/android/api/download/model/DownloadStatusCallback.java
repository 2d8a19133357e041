package com.ap.x.t.android.api.download.model;

import com.ap.x.t.android.api.download.status.DownloadStateRecorder;

/**
 * Hears the state of a model's download, as StatusCodeMapper groups it.
 */
public interface DownloadStatusCallback {
    /** Under way. */
    void onFinished(DownloadStateRecorder state);

    /** Paused. */
    void onPending(DownloadStateRecorder state);

    /**
     * The only callback that is given no recorded state.
     */
    void onCancel();

    void onFailed(DownloadStateRecorder state);

    /** Done, and its app is not installed yet. */
    void onNotInstalled(DownloadStateRecorder state);

    void onAlreadyInstalled(DownloadStateRecorder state);
}
