/*
 * Declares the operations of one download engine. These cover task control by id, status and
 * progress queries, notification and listener hooks, storage of DownloadInfo records and their
 * DownloadChunk lists, and lookups by url, path, tag or target. DownloadManager obtains engines
 * through EngineFactory.getStorage with a boolean, or through DownloadStatusCache.getTaskHandler
 * with an id, and forwards each call to the engine it gets.
 */
package com.ap.x.t.android.download.cache;

import android.app.Notification;

import com.ap.x.t.android.aidl.depend.ApkNotifier;
import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.aidl.depend.DownloadOptions;
import com.ap.x.t.android.aidl.depend.TaskRecord;
import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.aidl.model.DownloadInfo;

import java.util.List;

public interface DownloadStorage {
    boolean isInitialized();

    /** Whether the engine's service runs. */
    boolean isServiceAlive();

    int getTaskId(String url, String path);

    void killProcess(int id);

    void retryTask(int id);

    void pauseTask(int id);

    void removeThreads(int id);

    long getDownloadedBytes(int id);

    int getTaskStatus(int id);

    boolean isTaskActive(int id);

    boolean canResume(int id);

    boolean removeStoredInfo(int id);

    boolean removeInfoAndThreads(int id);

    boolean isRunning(int id);

    int getCachedStatus(int id);

    void setStatus(int id, int status);

    void setNotifyEnabled(boolean enable, boolean status);

    void showNotification(int id, Notification builder);

    void setTaskRecord(int id, TaskRecord record);

    TaskRecord getTaskRecord(int id);

    /**
     * DownloadManager.resetTask calls this with false right after resetTask on the same engine.
     */
    void putCachedStatus(int id, boolean isLocal);

    void startDownload(DownloadConfig config);

    void setOptions(DownloadOptions options);

    boolean saveInfo(DownloadInfo info);

    ApkNotifier getQueueItem(int id);

    void markCompleted(int id);

    void removeFromQueue(int id);

    void clearNotification(int id);

    void setListener(int id, DownloadStatusListener listener);

    void removeListener(int id, DownloadStatusListener listener);

    void stopTask(int id);

    void stopDownload(DownloadConfig config);

    void resetTask(int id);

    boolean hasTasks();

    void startTask(int id);

    void updateInfo(DownloadInfo info);

    void saveThread(DownloadChunk info);

    void setThreads(int id, List<DownloadChunk> chunks);

    void setThreadProgress(int appId, int offset, int threadIndex, int info);

    void setThreadOffset(int appId, int offset, int threadIndex, long info);

    void setThreadLength(int appId, int threadIndex, long value);

    List<DownloadChunk> listThreads(int appId);

    void addThreads(int appId, List<DownloadChunk> chunks);

    void removeByUrls(List<String> taskPaths);

    void clearAll();

    DownloadInfo getInfoById(int id);

    List<DownloadInfo> listByUrl(String url);

    /**
     * DownloadManager.getInfosByUrl passes its url argument to this method on both engines.
     */
    List<DownloadInfo> listByPath(String path);

    List<DownloadInfo> listByTarget(String target);

    /**
     * DownloadManager.removeTask returns this result directly, or false when no engine was found
     * for the info's id.
     */
    boolean removeInfo(DownloadInfo info);

    void release();

    void close();

    DownloadInfo findInfo(String url, String path);
    /**
     * DownloadManager.getInfosByPath passes its path argument here, while getInfosByTag uses
     * listByTarget.
     */
    List<DownloadInfo> listByTag(String tag);
}
