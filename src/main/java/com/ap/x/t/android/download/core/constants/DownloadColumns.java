package com.ap.x.t.android.download.core.constants;

/**
 * The columns of the engine's two tables, in the order DownloadInfo.bindTo and
 * DownloadStore.insertChunk bind them, and the key their statements match on.
 */
public final class DownloadColumns {
    /**
     * The order must match the CREATE TABLE in DatabaseHelper and each bind; a new column changes
     * all three.
     */
    public static final String[] DOWNLOADER_COLUMNS = {"_id", "url", "savePath", "tempPath", "name",
            "chunkCount", "status", "curBytes", "totalBytes", "eTag", "onlyWifi", "force",
            "retryCount", "extra", "mimeType", "title", "notificationEnable",
            "notificationVisibility", "isFirstDownload", "isFirstSuccess", "needHttpsToHttpRetry",
            "downloadTime", "packageName", "md5", "retryDelay", "curRetryTime", "retryDelayStatus",
            "defaultHttpServiceBackUp", "chunkRunnableReuse"};
    public static final String[] DOWNLOADER_KEYS = {"_id"};
    public static final String[] CHUNK_COLUMNS = {"_id", "chunkIndex", "startOffset", "curOffset",
            "endOffset", "chunkContentLen", "hostChunkIndex"};
    /**
     * Chunks share their download's _id, so the delete drops every chunk of that download.
     */
    public static final String[] CHUNK_KEYS = {"_id"};
}
