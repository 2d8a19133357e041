package com.ap.x.t.android.aidl.depend;

import com.ap.x.t.android.aidl.model.DownloadInfo;

/**
 * A status listener that also hears status -7, when a download's file is intercepted.
 */
public interface DownloadFileCleaner {
    /**
     * info is the download whose file was intercepted.
     */
    void onIntercept(DownloadInfo info);
}
