package com.ap.x.t.android.aidl.model;

import android.text.TextUtils;
import android.net.Uri;

import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.aidl.depend.DownloadErrorListener;
import com.ap.x.t.android.aidl.depend.DownloadNotifier;
import com.ap.x.t.android.download.cache.DownloadEnv;
import com.ap.x.t.android.download.cache.DownloadStatusCache;
import com.ap.x.t.android.download.cache.DownloadStorage;

/**
 * One download request, as DownloadManager.newConfig hands it out: the DownloadInfo to fetch (its
 * url, savePath and name) and the listeners that hear of it. download() submits it.
 */
public class DownloadConfig {
    public DownloadInfo info;
    /** Hears every status on the worker thread. */
    public DownloadStatusListener statusListener;
    /** These two hear the statuses on the main thread. */
    public DownloadStatusListener progressListener;
    public DownloadStatusListener completeListener;
    public DownloadErrorListener exceptionListener;
    public DownloadNotifier notifier;
    /** Set when the task moved to another storage and starts over there. */
    public boolean statusReset;

    /**
     * Submits the download to the storage that DownloadStatusCache picks for it, on the main
     * thread, and returns its id (0 when it cannot be submitted). The id comes from the url and
     * savePath; a missing name is taken from the url's last path segment.
     */
    public int download() {
        // Without a url and a savePath no id can be made, so 0 means not submitted.
        if (info == null || TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.savePath)) {
            return 0;
        }
        if (TextUtils.isEmpty(info.name)) {
            // getLastPathSegment gives null for a url with no path, so name can still be empty
            // after this.
            info.name = Uri.parse(info.url).getLastPathSegment();
        }
        // The id is set before resolveTask and the setListener calls below, which use it.
        info.id = DownloadEnv.generateId(info.url, info.savePath);
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage storage = cache.resolveTask(this);
        if (storage == null) {
            return 0;
        }
        if (progressListener != null) {
            storage.setListener(info.id, progressListener);
        }
        if (completeListener != null) {
            storage.setListener(info.id, completeListener);
        }
        // The submit runs later on the main thread, so the returned id may belong to a download
        // that has not started yet.
        cache.mainHandler.post(new DownloadStatusCache.SubmitDownloadRunnable(cache, storage, this));
        return info.id;
    }
}
