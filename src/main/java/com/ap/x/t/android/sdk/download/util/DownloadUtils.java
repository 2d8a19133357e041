package com.ap.x.t.android.sdk.download.util;

import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.download.core.constants.StatusUtils;

import java.io.File;
import java.util.List;

/**
 * File and message helpers of the download engine.
 */
public final class DownloadUtils {
    /** A download under way keeps its file; otherwise true when the file is gone afterwards. */
    public static boolean deleteDownloadFile(int status, String dir, String name) {
        // A missing dir or name also returns false, the same as a running download.
        if (StatusUtils.isDownloading(status) || dir == null || name == null) {
            return false;
        }
        File file = new File(dir, name);
        // A file that is already absent counts as deleted, so repeat calls return true.
        return !file.exists() || file.delete();
    }

    /**
     * Sums chunkContentLen only; e.g. chunks of 100 and 250 give 350, and an empty list gives 0.
     */
    public static long calculateTotalBytes(List<DownloadChunk> chunks) {
        long total = 0;
        for (DownloadChunk chunk : chunks) {
            total += chunk.chunkContentLen;
        }
        return total;
    }

    /**
     * E.g. an IOException with message "x" gives "IOException: x"; a null message shows as "null".
     */
    public static String getErrorMessage(Throwable throwable) {
        return throwable == null ? "" : throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }
}
