package com.ap.x.t.android.download.core.constants;

/**
 * Groups of download status codes (see DownloadInfo).
 */
public final class StatusUtils {
    /** Positive codes: the download is under way. */
    public static boolean isDownloading(int status) {
        return status > 0;
    }

    /** The start and the end of a download count to its download time. */
    public static boolean shouldRefreshTime(int status) {
        // Example: 2 (start) and any negative end such as -3 or -1 refresh it; progress (4) does
        // not.
        return status == 2 || status < 0;
    }

    /** Every status but progress goes to the exception listener and the notifier. */
    public static boolean shouldReport(int status) {
        return status != 4;
    }
}
