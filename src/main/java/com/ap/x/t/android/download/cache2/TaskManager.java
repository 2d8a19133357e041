/*
 * Serves the download store to other processes as an AIDL service stub: each remote call is
 * forwarded to one DownloadStorage, a DownloadFacade built with true, and its answer is passed
 * back. Callback and task objects crossing the boundary go through TaskConverter in the matching
 * direction, while the priority and notification flag calls use the DownloadStatusCache singleton
 * instead of the store. If the store field is null, queries fall back to null, 0 or false and
 * commands do nothing. Many calls reach a store method of a different name, so the store method
 * named in each body decides its behaviour.
 */
package com.ap.x.t.android.download.cache2;

import android.app.Notification;

import com.ap.x.t.android.aidl.depend.DownloadCallback;
import com.ap.x.t.android.aidl.depend.IAidlNotifier;
import com.ap.x.t.android.aidl.depend.IAidlSegment;
import com.ap.x.t.android.aidl.depend.ProcessAidlCallback;
import com.ap.x.t.android.aidl.model.DownloadAidlTask;
import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.core.util.TaskConverter;
import com.ap.x.t.android.download.cache.DownloadAidlService;
import com.ap.x.t.android.download.cache.DownloadStatusCache;
import com.ap.x.t.android.download.cache.DownloadStorage;

import java.util.List;

public class TaskManager extends DownloadAidlService.Stub {
    private static final String TAG = "m";
    /**
     * Single backing store shared by every stub method; it is final and created together with this
     * service object.
     */
    private final DownloadStorage store = new DownloadFacade(true);

    /**
     * Returns the store's saveInfo answer unchanged, or false when there is no store.
     */
    @Override
    public final boolean updateInfo(DownloadInfo info) {
        DownloadStorage downloadCache = this.store;
        return downloadCache != null && downloadCache.saveInfo(info);
    }

    /**
     * Hands the id to the store's startTask.
     */
    @Override
    public final void delete(int id) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.startTask(id);
        }
    }

    /**
     * Answers with the store's listByPath for the given string; null when there is no store.
     */
    @Override
    public final List<DownloadInfo> getTasksByStatus(String url) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? null : downloadCache.listByPath(url);
    }

    /**
     * Hands the id to the store's removeFromQueue.
     */
    @Override
    public final void retry(int id) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.removeFromQueue(id);
        }
    }

    /**
     * Looks the record up through the store's findInfo by url and eTag; null when there is no
     * store.
     */
    @Override
    public final DownloadInfo getTaskByUrl(String url, String eTag) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? null : downloadCache.findInfo(url, eTag);
    }

    /**
     * Reads from the DownloadStatusCache singleton rather than the store, so the answer does not
     * depend on the store field.
     */
    @Override
    public final int getPriority(int id) {
        return DownloadStatusCache.getInstance().getCachedStatus(id);
    }

    /**
     * Hands the id to the store's stopTask.
     */
    @Override
    public final void cancel(int id) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.stopTask(id);
        }

    }

    /**
     * Hands the id to the store's clearNotification.
     */
    @Override
    public final void markCompleted(int id) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.clearNotification(id);
        }
    }

    /**
     * Hands the id to the store's killProcess.
     */
    @Override
    public final void clearHistory(int id) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.killProcess(id);
        }
    }

    /**
     * The remote callback is turned into the store's listener type by TaskConverter and then set
     * for this id.
     */
    @Override
    public final void registerCallback(int id, DownloadCallback callback) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.setListener(id, TaskConverter.convert(callback));
        }
    }

    /**
     * Hands the id to the store's markCompleted.
     */
    @Override
    public final void restart(int id) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.markCompleted(id);
        }
    }

    /**
     * Byte count comes from the store, and is 0 when there is no store.
     */
    @Override
    public final long getDownloadedBytes(int id) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? 0L : downloadCache.getDownloadedBytes(id);
    }

    /**
     * Asks the store to clearAll.
     */
    @Override
    public final void stopAll() {
        DownloadStorage scheduler = this.store;
        if (scheduler != null) {
            scheduler.clearAll();
        }
    }

    /**
     * Answers with the store's listByTarget for the string; null without a store.
     */
    @Override
    public final List<DownloadInfo> getCompletedTasks(String url) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? null : downloadCache.listByTarget(url);
    }

    /**
     * Answers with the store's listByTag for the string; null without a store.
     */
    @Override
    public final List<DownloadInfo> getFailedTasks(String url) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? null : downloadCache.listByTag(url);
    }

    /**
     * Uses the store's isRunning; false when there is no store.
     */
    @Override
    public final boolean isDownloading(int id) {
        DownloadStorage downloadCache = this.store;
        return downloadCache != null && downloadCache.isRunning(id);
    }

    /**
     * Closes the store.
     */
    @Override
    public final void destroy() {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.close();
        }
    }

    /**
     * Writes the flag under the id into DownloadStatusCache, the singleton getPriority reads from.
     */
    @Override
    public final void setNotificationEnabled(int id, boolean show) {
        DownloadStatusCache.getInstance().putCachedStatus(id, show);
    }

    @Override
    public final void setSilent(boolean silent) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.setNotifyEnabled(true, silent);
        }
    }

    /**
     * Hands the id to the store's removeThreads.
     */
    @Override
    public final void stopTask(int id) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.removeThreads(id);
        }
    }

    /**
     * Negates hasTasks, except that with no store both this and hasRunningTasks return false.
     */
    @Override
    public final boolean isServiceIdle() {
        DownloadStorage downloadCache = this.store;
        return downloadCache != null && !downloadCache.hasTasks();
    }

    /**
     * Passes downloadId, originalId, index and offset in that order to the store's
     * setThreadOffset.
     */
    @Override
    public final void updateChunk(int downloadId,
                                  int originalId, int index, long offset) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.setThreadOffset(downloadId, originalId, index, offset);
        }
    }

    /**
     * Uses the store's getTaskId; 0 when there is no store.
     */
    @Override
    public final int findTaskId(String eTag, String path) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? 0 : downloadCache.getTaskId(eTag, path);
    }

    /**
     * Hands the id and chunk list to the store's addThreads.
     */
    @Override
    public final void setChunks(int id, List<DownloadChunk> chunks) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.addThreads(id, chunks);
        }
    }

    /**
     * Passes the notification through unchanged to the store.
     */
    @Override
    public final void showNotification(int downloadId, Notification notification) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.showNotification(downloadId, notification);
        }
    }

    /**
     * Hands the id to the store's retryTask.
     */
    @Override
    public final void prioritize(int id) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.retryTask(id);
        }
    }

    /**
     * Converts the store's queue item for the id through TaskConverter before returning it across
     * the boundary; null without a store.
     */
    @Override
    public final IAidlSegment getProcessCallback(int downloadId) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? null
                : TaskConverter.convert(downloadCache.getQueueItem(downloadId));
    }

    /**
     * Answers with the store's listByUrl using the name argument; null without a store.
     */
    @Override
    public final List<DownloadInfo> getTasksByName(String name) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? null : downloadCache.listByUrl(name);
    }

    /**
     * Uses the store's canResume; false when there is no store.
     */
    @Override
    public final boolean isCanceled(int downloadId) {
        DownloadStorage downloadCache = this.store;
        return downloadCache != null && downloadCache.canResume(downloadId);
    }

    /**
     * Converts the callback through TaskConverter again before asking the store to remove the
     * listener.
     */
    @Override
    public final void unregisterCallback(int downloadId, DownloadCallback callback) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.removeListener(downloadId,TaskConverter.convert( callback));
        }
    }

    /**
     * Passes the IAidlNotifier to setTaskRecord without conversion, while getServiceCallback
     * converts what it reads back.
     */
    @Override
    public final void registerServiceCallback(int originalId, IAidlNotifier callback) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.setTaskRecord(originalId, callback);
        }

    }

    /**
     * Hands the chunk to the store's saveThread.
     */
    @Override
    public final void addChunk(DownloadChunk chunk) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.saveThread(chunk);
        }
    }

    /**
     * The converted process callback is given to the store through setOptions.
     */
    @Override
    public final void registerProcessCallback(ProcessAidlCallback processCallback) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.setOptions(TaskConverter.convert(processCallback));
        }
    }

    /**
     * Uses the store's getInfoById; null without a store.
     */
    @Override
    public final DownloadInfo getTaskInfo(int id) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? null : downloadCache.getInfoById(id);
    }

    /**
     * Converts the AIDL task through TaskConverter and hands the result to the store's
     * stopDownload.
     */
    @Override
    public final void addTask(DownloadAidlTask downloadTaskInfo) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.stopDownload(TaskConverter.convert(downloadTaskInfo));
        }
    }

    /**
     * Converts the store's getTaskRecord result through TaskConverter; null without a store.
     */
    @Override
    public final IAidlNotifier getServiceCallback(int id) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? null : TaskConverter.convert(downloadCache.getTaskRecord(id));
    }

    /**
     * Uses the store's hasTasks; false when there is no store.
     */
    @Override
    public final boolean hasRunningTasks() {
        DownloadStorage downloadCache = this.store;
        return downloadCache != null && downloadCache.hasTasks();
    }

    /**
     * Returns the store's removeInfoAndThreads result, or false when there is no store.
     */
    @Override
    public final boolean isPending(int id) {
        DownloadStorage downloadCache = this.store;
        return downloadCache != null && downloadCache.removeInfoAndThreads(id);
    }

    /**
     * Passes id and status straight to the store.
     */
    @Override
    public final void setStatus(int downloadId, int status) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.setStatus(downloadId, status);
        }
    }

    /**
     * Passes downloadId, originalId, index and progress in that order to setThreadProgress.
     */
    @Override
    public final void updateProgress(int downloadId, int originalId, int index, int progress) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.setThreadProgress(downloadId, originalId, index, progress);
        }
    }

    /**
     * Hands the id and chunk list to the store's setThreads.
     */
    @Override
    public final void appendChunks(int id, List<DownloadChunk> chunks) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.setThreads(id, chunks);
        }
    }

    /**
     * Uses the store's listThreads; null without a store.
     */
    @Override
    public final List<DownloadChunk> getChunks(int downloadId) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? null : downloadCache.listThreads(downloadId);
    }

    /**
     * Passes downloadId, originalId and total in that order to setThreadLength.
     */
    @Override
    public final void updateSize(int downloadId, int originalId, long total) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.setThreadLength(downloadId, originalId, total);
        }
    }

    /**
     * Uses the store's getTaskStatus; 0 when there is no store.
     */
    @Override
    public final int getStatus(int id) {
        DownloadStorage downloadCache = this.store;
        return downloadCache == null ? 0 : downloadCache.getTaskStatus(id);
    }

    /**
     * Forwards to isTaskActive, the same call checkTask makes, so both give the same answer for an
     * id.
     */
    @Override
    public final boolean isPaused(int id) {
        DownloadStorage downloadCache = this.store;
        return downloadCache != null && downloadCache.isTaskActive(id);
    }

    @Override
    public final boolean insertInfo(DownloadInfo downloadTaskInfo) {
        // Hands the whole record to the store's removeInfo; false when there is no store.
        DownloadStorage downloadCache = this.store;
        return downloadCache != null && downloadCache.removeInfo(downloadTaskInfo);
    }

    /**
     * Hands the id to the store's resetTask.
     */
    @Override
    public final void resume(int id) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.resetTask(id);
        }
    }

    @Override
    public final void pause(int id) {
        DownloadStorage downloadCache = this.store;
        // Hands the id to the store's pauseTask when a store exists.
        if (downloadCache != null)
            downloadCache.pauseTask(id);
    }

    /**
     * Hands the url list to the store's removeByUrls.
     */
    @Override
    public final void pauseTasks(List<String> urls) {
        DownloadStorage downloadCache = this.store;
        if (downloadCache != null) {
            downloadCache.removeByUrls(urls);
        }
    }

    /**
     * Same forward to isTaskActive as isPaused; false when there is no store.
     */
    @Override
    public final boolean checkTask(int id) {
        DownloadStorage downloadCache = this.store;
        return downloadCache != null && downloadCache.isTaskActive(id);
    }
}
