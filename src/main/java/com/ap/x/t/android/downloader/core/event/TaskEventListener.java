package com.ap.x.t.android.downloader.core.event;

import com.ap.x.t.android.aidl.model.DownloadInfo;

/**
 * Hears when a download controller cleans up its download.
 */
public interface TaskEventListener {
    void onTaskCleanup(DownloadInfo info);
}
