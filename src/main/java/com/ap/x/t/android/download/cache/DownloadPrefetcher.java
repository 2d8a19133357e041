package com.ap.x.t.android.download.cache;

import com.ap.x.t.android.aidl.model.DownloadInfo;

import java.util.List;

/**
 * Gets the unfinished downloads of the given mime types after the rows are loaded.
 */
public interface DownloadPrefetcher {
    List<String> getMimeTypes();

    void prefetch(List<DownloadInfo> infos);
}
