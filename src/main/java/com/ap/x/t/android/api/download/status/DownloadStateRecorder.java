package com.ap.x.t.android.api.download.status;

import com.ap.x.t.android.aidl.model.DownloadInfo;

/**
 * The last state of a model's download that its callbacks were told.
 */
public class DownloadStateRecorder {
    public int status;
    public long curBytes;
    public long totalBytes;

    /**
     * A snapshot: the info keeps running, so its status and bytes may change right after.
     */
    public void recordState(DownloadInfo info) {
        status = info.getStatus();
        curBytes = info.getCurBytes();
        totalBytes = info.totalBytes;
    }
}
