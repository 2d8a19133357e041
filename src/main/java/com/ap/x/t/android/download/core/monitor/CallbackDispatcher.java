package com.ap.x.t.android.download.core.monitor;

import com.ap.x.t.android.aidl.depend.DownloadNotifier;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.exception.DownloadException;

/**
 * Hands a status of a download to the notifier of its config.
 */
public final class CallbackDispatcher {
    /** A null notifier hears nothing, and what it throws is printed. */
    public static void dispatch(DownloadNotifier notifier, DownloadInfo info, DownloadException e, int status) {
        if (notifier != null) {
            // Throwable is caught, so even an Error from the notifier does not stop the caller.
            try {
                notifier.onStatusChanged(info, e, status);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
