package com.ap.x.t.openadsdk;

/**
 * Progress of an app download: bytes so far, total bytes, the file's name and path.
 */
public interface DownloadListener {
    void onStart();

    /**
     * progress over max gives the fraction done; 512 of 2048 bytes is a quarter.
     */
    void onProgress(long progress, long max, String name, String path);

    void onComplete(long donePercent, String url, String filePath);

    void onEvent(String event, String from);

    void onPause(long progress, long max, String name, String path);

    void onRetry(long progress, long max, String name, String path);
}
