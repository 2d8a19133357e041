package com.ap.x.t.android.downloadlib.task;

import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.cache.DownloadManager;

/**
 * Makes a download that DownloadTaskManager started its current task, and listens to it.
 */
class DownloadTaskManagerAction implements DownloadTaskHandler.ResultCallback {
    private final DownloadTaskManager manager;

    DownloadTaskManagerAction(DownloadTaskManager manager) {
        this.manager = manager;
    }

    /**
     * Runs with the handler's result. A null result still clears the manager's current task, but
     * then no listener is set.
     */
    public void onResult(DownloadInfo info) {
        manager.currentTask = info;
        if (info != null) {
            DownloadManager.setTaskListener(info.getId(), manager.progressListener);
        }
    }
}
