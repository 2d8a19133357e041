/*
 * Static entry point that routes download requests to a DownloadStorage engine. Calls keyed by an
 * id ask DownloadStatusCache.getTaskHandler for that id's engine; when none is found they do
 * nothing or return null or false. Lookups by url, tag or path instead query both engines from
 * EngineFactory.getStorage: the false one fills the local list and the true one the remote list,
 * and DownloadStatusCache.mergeTasks combines the two. Creating the singleton stores either the
 * Context or the init callback in DownloadEnv.
 */
package com.ap.x.t.android.download.cache;

import android.content.Context;
import android.util.SparseArray;

import com.ap.x.t.android.aidl.depend.ApkNotifier;
import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.aidl.depend.TaskRecord;
import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.cache2.EngineFactory;

import java.util.List;

public class DownloadManager {
    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed object; init can
     * replace it at any time.
     */
    private static volatile DownloadManager instance = null;

    private DownloadManager() {
        DownloadEnv.setInitCallback((DownloadInitCallback) null);
    }

    private DownloadManager(DownloadInitCallback callback) {
        DownloadEnv.setInitCallback(callback);
    }

    /**
     * The context is stored in DownloadEnv only when this call creates the instance, and that
     * instance installs a null init callback. After init or an earlier call, the context argument
     * is ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    DownloadEnv.setContext(context);
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public static List<DownloadInfo> getInfosByUrl(String url) {
        DownloadStatusCache.getInstance();
        SparseArray<DownloadInfo> array = new SparseArray<>();
        List<DownloadInfo> remote = null;
        List<DownloadInfo> local = null;
        DownloadStorage engine = EngineFactory.getStorage(false);
        // A null engine leaves its list null, so mergeTasks can receive one or two null lists.
        if (engine != null) local = engine.listByPath(url);
        DownloadStorage autoEngine = EngineFactory.getStorage(true);
        if (autoEngine != null) remote = autoEngine.listByPath(url);
        // A new empty SparseArray is passed in on each call.
        return DownloadStatusCache.mergeTasks(local, remote, array);
    }

    public static List<DownloadInfo> getInfosByTag(String tag) {
        DownloadStatusCache.getInstance();
        SparseArray<DownloadInfo> array = new SparseArray<>();
        List<DownloadInfo> remote = null;
        List<DownloadInfo> local = null;
        DownloadStorage engine = EngineFactory.getStorage(false);
        if (engine != null) local = engine.listByTarget(tag);
        DownloadStorage autoEngine = EngineFactory.getStorage(true);
        if (autoEngine != null) remote = autoEngine.listByTarget(tag);
        return DownloadStatusCache.mergeTasks(local, remote, array);
    }

    public static List<DownloadInfo> getInfosByPath(String path) {
        DownloadStatusCache.getInstance();
        SparseArray<DownloadInfo> array = new SparseArray<>();
        List<DownloadInfo> remote = null;
        List<DownloadInfo> local = null;
        DownloadStorage engine = EngineFactory.getStorage(false);
        if (engine != null) local = engine.listByTag(path);
        DownloadStorage autoEngine = EngineFactory.getStorage(true);
        if (autoEngine != null) remote = autoEngine.listByTag(path);
        return DownloadStatusCache.mergeTasks(local, remote, array);

    }

    public static void removeTasks(List<String> taskPaths) {
        DownloadStatusCache.getInstance();
        DownloadStatusCache.broadcastList(taskPaths);
    }

    public static void clearAll() {
        DownloadStatusCache.getInstance();
        DownloadStatusCache.broadcastAll();
    }

    /**
     * A null info returns false without looking up an engine. Otherwise the engine chosen by the
     * info's id does the removal, and false is also returned when no engine serves that id.
     */
    public static boolean removeTask(DownloadInfo info) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        boolean result = false;
        int id;
        if (info == null) return result;
        id = info.getId();
        DownloadStorage engine = cache.getTaskHandler(id);
        if (engine != null) {
            result = engine.removeInfo(info);
        }
        return result;
    }

    public static DownloadInfo getInfo(String url, String path) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        // The id is derived from the url and path pair, and the lookup then proceeds exactly as in
        // getInfoById.
        int id = DownloadEnv.generateId(url, path);
        DownloadStorage engine = cache.getTaskHandler(id);
        return (engine == null) ? null : engine.getInfoById(id);
    }

    public static DownloadInfo getInfoById(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        return (engine == null) ? null : engine.getInfoById(id);
    }

    public static boolean isRunning(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        // An id with no engine reads as not running.
        return (engine == null) ? false : engine.isRunning(id);
    }

    public static void setTaskListener(int id, DownloadStatusListener listener) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        if (engine != null) {
            engine.setListener(id, listener);
        }
    }

    public static void pauseTask(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        if (engine != null) {
            engine.pauseTask(id);
        }
    }

    public static void resetTask(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        // After a reset the task's cached status is also set to false, in that order.
        if (engine != null) {
            engine.resetTask(id);
            engine.putCachedStatus(id, false);
        }
    }

    public static void stopTask(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        if (engine != null) {
            engine.stopTask(id);
        }
    }

    public static DownloadConfig newConfig(Context context) {
        // Ensures the singleton exists, storing the context only if this call creates it, before
        // returning a new DownloadConfig.
        DownloadManager.getInstance(context);
        return new DownloadConfig();
    }

    public static void startTask(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        if (engine != null) {
            engine.startTask(id);
        }
    }

    /**
     * Unlike getInstance, this replaces any existing instance on every call. The new instance
     * installs the given callback in DownloadEnv, and no context is stored.
     */
    public synchronized static void init(DownloadInitCallback callback) {
        instance = new DownloadManager(callback);
    }

    /**
     * Returns null when no engine serves the id; otherwise it returns whatever the engine returns.
     */
    public static ApkNotifier getQueueItem(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        ApkNotifier result = null;
        if (engine != null) {
            result = engine.getQueueItem(id);
        }
        return result;
    }

    public static TaskRecord getTaskRecord(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        TaskRecord result = null;
        DownloadStorage engine = cache.getTaskHandler(id);
        if (engine != null) {
            result = engine.getTaskRecord(id);
        }
        return result;
    }

    public static void markCompleted(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        if (engine != null) {
            engine.markCompleted(id);
        }
    }

    /**
     * Forwards to the engine's removeFromQueue.
     */
    public static void clearTask(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        if (engine != null) {
            engine.removeFromQueue(id);
        }
    }

    public static void clearNotification(int id) {
        DownloadStatusCache cache = DownloadStatusCache.getInstance();
        DownloadStorage engine = cache.getTaskHandler(id);
        if (engine != null) {
            engine.clearNotification(id);
        }
    }
}
