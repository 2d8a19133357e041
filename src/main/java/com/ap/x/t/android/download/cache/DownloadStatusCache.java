/*
 * Records, for each download id, which of the two storages from EngineFactory.getStorage(true) or
 * getStorage(false) last took the download, and routes later calls to that storage. resolveTask
 * works out the target storage from the config and the process mode. It compares the target with
 * the recorded choice from queryStatus, copies info or chunks across when they differ, and then
 * records the new choice through notifyStatusChange. The id map is shared and guarded by the
 * instance monitor. Outside the downloader process, reads and writes also go to getStorage(true)
 * while its service is alive.
 */
package com.ap.x.t.android.download.cache;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ap.x.t.android.download.cache2.EngineFactory;
import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.util.ChunkUtils;
import com.ap.x.t.components.ExtraService;

import java.util.ArrayList;
import java.util.List;

public class DownloadStatusCache {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DownloadStatusCache instance = null;

    // per download id: whether it was last dispatched to getStorage(true)
    private volatile SparseArray<Boolean> cachedStatus = new SparseArray<>();
    /**
     * Posts work onto the main looper's thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile List<Object> lock = new ArrayList<Object>();

    /**
     * The unlocked check skips locking once the instance exists; the second check inside the lock
     * stops two racing threads from each creating one.
     */
    public static DownloadStatusCache getInstance() {
        if (instance == null) {
            synchronized (DownloadStatusCache.class) {
                if (instance == null) {
                    instance = new DownloadStatusCache();
                }
            }
        }
        return instance;
    }


    /**
     * Because SparseArray keeps its keys sorted, the result is ordered by id. For example, with
     * infoCurrent empty, first holding ids 5 and 2 and second holding 2 and 9, the result is 2
     * (taken from first), 5, 9. Null lists and null entries are skipped.
     */
    static List<DownloadInfo> mergeTasks(List<DownloadInfo> first,
                                         List<DownloadInfo> second, SparseArray<DownloadInfo> infoCurrent) {
        ArrayList<DownloadInfo> currentInfo = new ArrayList<DownloadInfo>();
        if (first != null) {
            for (DownloadInfo info : first) {
                if (info != null) {
                    // The first entry seen for an id wins: ids already in infoCurrent beat first, and
                    // first beats second. infoCurrent must be non-null and is filled in place.
                    if (infoCurrent.get(info.getId()) == null) {
                        infoCurrent.put(info.getId(), info);
                    }
                }

            }
        }

        if (second != null) {
            for (DownloadInfo info : second) {
                if (info != null) {
                    if (infoCurrent.get(info.getId()) == null) {
                        infoCurrent.put(info.getId(), info);
                    }
                }
            }
        }

        // The copy includes every entry that infoCurrent already held before the call, not only
        // those added from the two lists.
        for (int i = 0; i < infoCurrent.size(); i++) {
            currentInfo.add(infoCurrent.get(infoCurrent.keyAt(i)));
        }

        return currentInfo;
    }

    /**
     * Removes the urls from both storages; a storage is skipped when getStorage returns null.
     */
    public static void broadcastList(List<String> urls) {
        DownloadStorage sd = EngineFactory.getStorage(false);
        if (sd != null) {
            sd.removeByUrls(urls);
        }

        DownloadStorage sd2 = EngineFactory.getStorage(true);
        if (sd2 != null) {
            sd2.removeByUrls(urls);
        }
    }

    /**
     * Clears both storages, skipping any that getStorage returns as null.
     */
    public static void broadcastAll() {
        DownloadStorage sd = EngineFactory.getStorage(false);
        if (sd != null) {
            sd.clearAll();
        }

        DownloadStorage sd2 = EngineFactory.getStorage(true);
        if (sd2 != null) {
            sd2.clearAll();
        }
    }

    // 1 = getStorage(true), 0 = getStorage(false), -1 = unknown
    public final int queryStatus(int downloadId) {
        // The downloader process answers from its own map.
        if (ChunkUtils.isInDownloaderProcess()) {
            return getCachedStatus(downloadId);
        } else {
        	// prefer the answer of getStorage(true) while it is alive
        	if(EngineFactory.getStorage(true).isServiceAlive()) {
        		return EngineFactory.getStorage(true).getCachedStatus(downloadId);
        	} else {
        		return getCachedStatus(downloadId);
        	}
        }
    }

    /**
     * Returns null when the config or its info is missing; otherwise returns the storage chosen
     * for this call.
     */
    public final DownloadStorage resolveTask(DownloadConfig config) {
        if (config == null) {
            return null;
        }
        DownloadInfo info = config.info;
        if (info == null) {
            return null;
        }
        // The target is 1 when the download asks for an independent process. It is forced to 1
        // inside the downloader process or outside multi-process mode. For example, a
        // non-independent download in multi-process mode, called from another process, gets 0.
        int queryStatus = info.independentProcess ? 1 : 0;
        if (ChunkUtils.isInDownloaderProcess() || !ChunkUtils.isMultiProcessMode()) {
            queryStatus = 1;
        }
        final int status = queryStatus(info.getId());

        // Check the last set-up, and the last set-up of the divergence, we need to migrate the data
        // 检查上一次的配置方式，如果与上次的配置方式出现了分歧，需要进行搬迁数据
        if (status >= 0 && status != queryStatus) {
            // Moving from the true storage to the false one: the task is paused first so the info
            // and chunks being copied stop changing. Any throwable is swallowed so that the choice
            // is still recorded below.
            if (status == 1) {
                try {
                    if (ChunkUtils.isMultiProcessMode()) {
                        EngineFactory.getStorage(true).pauseTask(info.getId());
                        DownloadInfo infoLast = EngineFactory.getStorage(true)
                                .getInfoById(info.getId());
                        if (infoLast != null) {
                            EngineFactory.getStorage(false).updateInfo(infoLast);
                        }
                        // The chunk list is copied only for downloads split into more than one
                        // chunk.
                        if (infoLast.chunkCount > 1) {
                            List<DownloadChunk> threadss = EngineFactory
                                    .getStorage(true).listThreads(info.getId());
                            if (threadss != null) {
                                EngineFactory.getStorage(false).setThreads(
                                        info.getId(), ChunkUtils.copyChunks(threadss));
                            }
                        }
                    }
                } catch (Throwable throwable) {
                }
            } else {
                // Moving from the false storage to the true one copies only the chunk list; the
                // info itself is not copied here.
                if (ChunkUtils.isMultiProcessMode()) {
                    EngineFactory.getStorage(false).pauseTask(info.getId());
                    List<DownloadChunk> threads = EngineFactory.getStorage(false)
                            .listThreads(info.getId());
                    if (threads != null) {
                        EngineFactory.getStorage(true).setThreads(info.getId(),
                                ChunkUtils.copyChunks(threads));
                    }
                } else {
                    // In single-process mode nothing is copied; the config is flagged and the true
                    // storage's status for this id is set to 1.
                    config.statusReset = true;
                    EngineFactory.getStorage(true).setStatus(
                            1,
                            info.getId());
                }
            }
        }
        // The choice is recorded before returning, so later queryStatus and getTaskHandler calls
        // for this id reach the same storage.
        notifyStatusChange(info.getId(), queryStatus == 1);
        return EngineFactory.getStorage(queryStatus == 1);

    }

    public final void notifyStatusChange(int dlId, boolean isLocal) {
        putCachedStatus(dlId, isLocal);
        if (!ChunkUtils.isInDownloaderProcess()
                && EngineFactory.getStorage(true).isServiceAlive()) {
            EngineFactory.getStorage(true).putCachedStatus(dlId, isLocal);
        }
        // Starts ExtraService with the id only when the environment's service is down, in
        // single-process mode, outside the downloader process.
        if (!DownloadEnv.isServiceAlive() && !ChunkUtils.isInDownloaderProcess()
                && !ChunkUtils.isMultiProcessMode()) {
            Intent intent = new Intent(DownloadEnv.getAppContext(), ExtraService.class);
            intent.setAction("com.ap.x.t.android.downloader.action.PROCESS_NOTIFY");
            intent.putExtra("extra_download_id", dlId);
            DownloadEnv.getAppContext().startService(intent);
        }
    }

    public final int getCachedStatus(int dlId) {
        synchronized (this) {
            // Maps true to 1, false to 0 and absent to -1, under the same monitor as the
            // synchronized put and remove methods.
            return cachedStatus.get(dlId) == null ? -1 : (cachedStatus.get(dlId) ? 1
                    : 0);
        }
    }

    public final void flush() {
        synchronized (lock) {
            for (Object pending : lock) {
            }
        }
    }

    /**
     * After removal getCachedStatus returns -1, so the next resolveTask for this id skips
     * migration.
     */
    public final synchronized void removeCache(int dlId) {
        cachedStatus.remove(dlId);
    }

    public final synchronized void putCachedStatus(int dlId,
                                                   boolean isLocal) {
        cachedStatus.put(dlId, isLocal);
    }

    public final DownloadStorage getTaskHandler(int dlId) {
        // An unknown status (-1) falls through to the false storage, and inside the downloader
        // process the false storage is always used.
        return EngineFactory.getStorage(queryStatus(dlId) == 1 && !ChunkUtils.isInDownloaderProcess());
    }

    /**
     * Bundles a storage and a config so a download start can be handed to another thread, such as
     * one posted through mainHandler.
     */
    public static final class SubmitDownloadRunnable
            implements Runnable {

        /**
         * Starts the captured config's download on the captured storage, on whichever thread
         * runs it.
         */
        @Override
        public final void run() {
            storage.startDownload(config);
        }

        final DownloadStatusCache cache;
        final DownloadStorage storage;
        final DownloadConfig config;

        public SubmitDownloadRunnable(DownloadStatusCache cache, DownloadStorage storage, DownloadConfig config) {
            this.cache = cache;
            this.storage = storage;
            this.config = config;
        }
    }
}
