/*
 * Declares the operations that clients call on the download engine, keyed mostly by download id:
 * status queries, pause, resume, cancel, restart, chunk and progress updates, callback
 * registration and notifications. Stub is the base that a server implementation extends. One
 * descriptor string ties the interface together, used both by Stub's constructor and by
 * asInterface, so the two sides match on it.
 */
package com.ap.x.t.android.download.cache;

import android.app.Notification;
import android.os.IBinder;
import android.os.IInterface;

import com.ap.x.t.android.aidl.BinderStub;
import com.ap.x.t.android.aidl.depend.DownloadCallback;
import com.ap.x.t.android.aidl.depend.IAidlNotifier;
import com.ap.x.t.android.aidl.depend.IAidlSegment;
import com.ap.x.t.android.aidl.depend.ProcessAidlCallback;
import com.ap.x.t.android.aidl.model.DownloadAidlTask;
import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadInfo;

import java.util.List;

/**
 * The binder of the engine's service (ExtraService.onBind), which TaskManager serves. The engine
 * runs in the app's own process (ChunkUtils.isMultiProcessMode), so its clients get the local
 * object.
 */
public interface DownloadAidlService extends IInterface {
    boolean updateInfo(DownloadInfo info);

    void delete(int id);

    List<DownloadInfo> getTasksByStatus(String url);

    void retry(int id);

    DownloadInfo getTaskByUrl(String url, String eTag);

    int getPriority(int id);

    void cancel(int id);

    void markCompleted(int id);

    void clearHistory(int id);

    void registerCallback(int id, DownloadCallback callback);

    void restart(int id);

    long getDownloadedBytes(int id);

    void stopAll();

    List<DownloadInfo> getCompletedTasks(String url);

    List<DownloadInfo> getFailedTasks(String url);

    boolean isDownloading(int id);

    void destroy();

    void setNotificationEnabled(int id, boolean show);

    void setSilent(boolean silent);

    void stopTask(int id);

    boolean isServiceIdle();

    void updateChunk(int downloadId, int originalId, int index, long offset);

    int findTaskId(String eTag, String path);

    void setChunks(int id, List<DownloadChunk> chunks);

    void showNotification(int downloadId, Notification notification);

    void prioritize(int id);

    IAidlSegment getProcessCallback(int downloadId);

    List<DownloadInfo> getTasksByName(String name);

    boolean isCanceled(int downloadId);

    void unregisterCallback(int downloadId, DownloadCallback callback);

    void registerServiceCallback(int originalId, IAidlNotifier callback);

    void addChunk(DownloadChunk chunk);

    void registerProcessCallback(ProcessAidlCallback processCallback);

    DownloadInfo getTaskInfo(int id);

    void addTask(DownloadAidlTask downloadTaskInfo);

    IAidlNotifier getServiceCallback(int id);

    boolean hasRunningTasks();

    boolean isPending(int id);

    /**
     * status takes the codes listed on DownloadInfo.
     */
    void setStatus(int downloadId, int status);

    void updateProgress(int downloadId, int originalId, int index, int progress);

    void appendChunks(int id, List<DownloadChunk> chunks);

    List<DownloadChunk> getChunks(int downloadId);

    void updateSize(int downloadId, int originalId, long total);

    int getStatus(int id);

    boolean isPaused(int id);

    boolean insertInfo(DownloadInfo downloadTaskInfo);

    void resume(int id);

    void pause(int id);

    void pauseTasks(List<String> urls);

    boolean checkTask(int id);

    /**
     * A server extends Stub and implements every method above. The descriptor given to BinderStub
     * here is the one asInterface looks up, so changing it changes both.
     */
    abstract class Stub extends BinderStub implements DownloadAidlService {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.service.DownloadAidlService";

        public Stub() {
            super(DESCRIPTOR);
        }

        /**
         * Clients pass the binder they received when binding. The lookup uses the same DESCRIPTOR
         * as the constructor and is typed as DownloadAidlService.
         */
        public static DownloadAidlService asInterface(IBinder binder) {
            return local(binder, DESCRIPTOR, DownloadAidlService.class);
        }
    }
}
