/*
 * Download error that carries an extraCode alongside the code and message, which it passes to
 * DownloadException.
 */
package com.ap.x.t.android.exception;

public final class DownloadChunkException extends DownloadException {
    public final int extraCode;

    public DownloadChunkException(int errorCode, int extraCode, String errorMessage) {
        super(errorCode, errorMessage);
        this.extraCode = extraCode;
    }
}
