/*
 * Declares the persistence operations that DownloadTask reaches through its dao field. They cover
 * saving, updating and removing DownloadInfo records keyed by an int id, storing each task's
 * DownloadChunk lists, and status-named mark methods, some of which take the current byte count
 * and return a DownloadInfo. DownloadTask catches SQLiteException around several of these calls.
 */
package com.ap.x.t.android.download.cache;

import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadInfo;

import java.util.List;

public interface DownloadDao{
    void updateInfo(DownloadInfo info);

    boolean saveInfo(DownloadInfo info);

    void deleteAll();

    boolean isEmpty();

    void insertThreads(int id, List<DownloadChunk> chunks);

    void insertThread(DownloadChunk chunk);

    void updateThreads(int id, List<DownloadChunk> chunks);

    void updateThread(DownloadChunk chunk);

    List<DownloadChunk> getThreads(int id);

    DownloadInfo markIntercepted(int id);


    DownloadInfo markFailed(int id, long curBytes);

    DownloadInfo markProgress(int id, long curBytes);

    DownloadInfo markStarted(int id);

    DownloadInfo markPrepared(int id);
    DownloadInfo markPaused(int id, long curBytes);
    DownloadInfo markSucceeded(int id, long curBytes);
    DownloadInfo getInfo(int id);

    boolean removeInfoAndThreads(int id);

    boolean removeInfo(int id);

    void removeThreads(int id);

    void updateThreadProgress(int id, int chunkIndex, int hostChunkIndex, int newChunkIndex);


    void updateThreadOffset(int id, int chunkIndex, int hostChunkIndex, long offset);

    void updateThreadLength(int id, int chunkIndex, long offset);

    DownloadInfo findByTaskAndIndex(int id, int index);

    DownloadInfo findByIdOrNull(int id);
    /**
     * DownloadTask.onResponseInfo passes its MD5 argument as eTag and its SHA1 argument as name.
     */
    DownloadInfo saveResponseInfo(int id, long totalBytes, String eTag, String name);

    List<DownloadInfo> findByUrl(String url);
    List<DownloadInfo> findAllByUrl(String url);
    List<DownloadInfo> findAllByPath(String path);
}
