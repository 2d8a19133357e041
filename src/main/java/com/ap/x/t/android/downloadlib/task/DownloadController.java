/*
 * Declares the contract for one download session: chainable setters for listeners, the model and
 * callbacks keyed by int id, plus start, stop by callback id, cleanup, processing, and queries for
 * the started flag and last stop time.
 */
package com.ap.x.t.android.downloadlib.task;

import com.ap.x.t.android.api.download.model.DownloadModel;
import com.ap.x.t.android.api.download.model.DownloadStatusCallback;
import com.ap.x.t.android.api.download.model.ModelCallback;
import com.ap.x.t.android.api.download.model.StatusListener;

public interface DownloadController {
    DownloadController setDownloadListener(StatusListener listener);

    DownloadController setEventListener(ModelCallback listener);

    void startDownload();

    boolean stopDownload(int id);

    DownloadController addCallback(int id, DownloadStatusCallback callback);

    DownloadController addModel(DownloadModel model);

    void cleanUp();

    boolean isStarted();

    long getStopTime();

    void processDownload();
}
