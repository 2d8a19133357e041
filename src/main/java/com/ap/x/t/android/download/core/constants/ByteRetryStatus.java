package com.ap.x.t.android.download.core.constants;

/**
 * DownloadInfo.byteInvalidRetryStatus: a download that starts over after its bytes were found
 * invalid; 0 when it never did.
 */
public final class ByteRetryStatus {
    /**
     * Values start at 1, leaving 0 for no retry.
     */
    public static final int BYTE_INVALID_RETRY_STATUS_DOWNLOADING = 1;
    public static final int BYTE_INVALID_RETRY_STATUS_DOWNLOADED = 2;
}
