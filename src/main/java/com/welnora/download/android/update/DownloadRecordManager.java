package com.welnora.download.android.update;

import android.content.Context;

import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.cache.DownloadManager;
import com.ap.x.t.android.downloader.core.event.TaskEventListener;

import java.util.List;

/**
 * The downloads of ad models: the last status each reported, and a lookup by url.
 */
public final class DownloadRecordManager {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final DownloadRecordManager instance = new DownloadRecordManager();
    public TaskEventListener taskEventListener;

    public static DownloadRecordManager getInstance() {
        return instance;
    }

    /** Keeps the status in the preferences "download_records", by download id. */
    public static void record(Context context, int id, int status) {
        // Without a context the status is dropped.
        if (context != null) {
            // apply writes in the background; a later status for the same id replaces the earlier
            // one.
            context.getSharedPreferences("download_records", Context.MODE_PRIVATE).edit()
                    .putInt(String.valueOf(id), status).apply();
        }
    }

    /** A download of the url, or null. */
    public static DownloadInfo queryByUrl(Context context, String url) {
        // The instance for this context is obtained before the static lookup below.
        DownloadManager.getInstance(context);
        List<DownloadInfo> infos = DownloadManager.getInfosByUrl(url);
        // With several downloads of the url, the first one listed is returned.
        return infos == null || infos.isEmpty() ? null : infos.get(0);
    }
}
