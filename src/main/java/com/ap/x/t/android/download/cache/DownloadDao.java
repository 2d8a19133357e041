package com.ap.x.t.android.download.cache;

import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadInfo;

import java.util.List;

/**
 * Persistence for DownloadInfo records and their DownloadChunk thread records, keyed by task id.
 */
public interface DownloadDao{
    void updateInfo(DownloadInfo info);

    boolean saveInfo(DownloadInfo info);

    void deleteAll();

    boolean isEmpty();

    void insertThreads(int appId, List<DownloadChunk> infoList);

    void insertThread(DownloadChunk info);

    void updateThreads(int appId, List<DownloadChunk> list);

    void updateThread(DownloadChunk info);

    List<DownloadChunk> getThreads(int appId);

    DownloadInfo markIntercepted(int appId);


    /**
     * DownloadTask calls this with the current byte count when a download fails, unless the
     * database is full.
     */
    DownloadInfo markFailed(int appId, long size);

    DownloadInfo markProgress(int appId, long offset);

    DownloadInfo markStarted(int id);

    DownloadInfo markPrepared(int id);
    DownloadInfo markPaused(int appId, long size);
    DownloadInfo markSucceeded(int appId, long size);
    DownloadInfo getInfo(int appId);

    boolean removeInfoAndThreads(int id);

    /**
     * DownloadTask calls this from onError when the database is full or the other write throws
     * SQLiteException.
     */
    boolean removeInfo(int id);

    void removeThreads(int id);

    void updateThreadProgress(int appId, int offset, int threadIndex, int info);


    void updateThreadOffset(int appId, int curOffset, int threadIndex, long info);

    void updateThreadLength(int appId, int threadIndex, long info);

    DownloadInfo findByTaskAndIndex(int id, int index);

    DownloadInfo findByIdOrNull(int id);
    /**
     * Called once the response gives the total length and hashes, before progress is counted.
     */
    DownloadInfo saveResponseInfo(int id, long totalLen, String MD5, String sha);

    List<DownloadInfo> findByUrl(String url);
    List<DownloadInfo> findAllByUrl(String url);
    List<DownloadInfo> findAllByPath(String path);
}
