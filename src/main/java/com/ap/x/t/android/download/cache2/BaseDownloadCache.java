package com.ap.x.t.android.download.cache2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.ap.x.t.android.aidl.depend.ApkNotifier;
import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.aidl.depend.TaskRecord;
import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.cache.DownloadDao;
import com.ap.x.t.android.download.cache.DownloadEnv;
import com.ap.x.t.android.download.cache.DownloadTask;
import com.ap.x.t.android.download.core.constants.StatusUtils;
import com.ap.x.t.android.exception.DownloadException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The running side of the engine: a subclass queues and stops tasks; this class answers for a
 * download id from the DAO, and hands its statuses to the callbacks registered for it.
 */
public abstract class BaseDownloadCache {
    /**
     * Guarded by synchronized (callbacks); records below is guarded by this object's monitor, so
     * the two locks never nest.
     */
    private final SparseArray<List<DownloadStatusListener>> callbacks = new SparseArray<>();
    private final SparseArray<TaskRecord> records = new SparseArray<>();

    /**
     * On the main thread: a message's what is a status, arg1 the download id and obj the error or
     * null; it goes to every callback of that id.
     */
    protected final Handler taskHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Read on the main thread when the message arrives; if the DAO has no info for the id,
            // no callback hears the status.
            DownloadInfo info = getDownloadInfo(msg.arg1);
            List<DownloadStatusListener> list;
            synchronized (callbacks) {
                // Copied under the lock so a callback may add or remove listeners during the loop
                // without breaking it.
                list = callbacks.get(msg.arg1) == null ? null : new ArrayList<>(callbacks.get(msg.arg1));
            }
            if (info != null && list != null) {
                for (DownloadStatusListener callback : list) {
                    DownloadTask.notifyListener(callback, info, msg.what, (DownloadException) msg.obj);
                }
            }
            return true;
        }
    });

    public abstract List<Integer> getActiveIds();

    public abstract void enqueue(DownloadConfig config);

    public abstract boolean isTaskActive(int id);

    public abstract void cancelTask(int id);

    public abstract void pauseTaskById(int id);

    private static DownloadDao dao() {
        return DownloadEnv.getDownloadDao();
    }

    public DownloadInfo getDownloadInfo(int id) {
        return dao().getInfo(id);
    }

    public void notifyStatus(int id, int status) {
        // No error goes with it, and it reaches the callbacks later on the main thread, not during
        // this call.
        taskHandler.obtainMessage(status, id, 0, null).sendToTarget();
    }

    public void pause(int id) {
        pauseTaskById(id);
    }

    /** A running download reports -4 when it stops; one that is not running is marked -4 now. */
    public void cancel(int id) {
        // Read before cancelTask, since the task is no longer active afterwards; a done download
        // (-3) keeps its status.
        boolean running = isTaskActive(id);
        cancelTask(id);
        DownloadInfo info = getDownloadInfo(id);
        if (!running && info != null && info.getStatus() != -3) {
            info.setStatus(-4);
            // Saved here only for a download that was not running.
            dao().saveInfo(info);
        }
    }

    /** Runs a download that is not done again, from the bytes its file holds. */
    public void resume(int id) {
        DownloadInfo info = getDownloadInfo(id);
        // Done and active downloads are skipped; restart or forceStart runs a done one again.
        if (info != null && info.getStatus() != -3 && !isTaskActive(id)) {
            DownloadConfig config = new DownloadConfig();
            config.info = info;
            enqueue(config);
        }
    }

    /** Runs a download again from its first byte. */
    public void restart(int id) {
        // Stopped first so no worker writes to the file while it is deleted.
        cancelTask(id);
        DownloadInfo info = getDownloadInfo(id);
        if (info != null) {
            new File(info.savePath, info.name).delete();
            // Zero bytes and status 0 let resume pass its -3 check and start from the first byte.
            info.setCurrentBytes(0, false);
            info.setStatus(0);
            resume(id);
        }
    }

    /** Resumes a download, or restarts it when it is done. */
    public void forceStart(int id) {
        DownloadInfo info = getDownloadInfo(id);
        if (info != null && info.getStatus() == -3) {
            restart(id);
        } else {
            resume(id);
        }
    }

    /** Stops a download and leaves its status as it is. */
    public void stop(int id) {
        cancelTask(id);
    }

    /** Drops the callbacks of a download. */
    public void removeTask(int id) {
        synchronized (callbacks) {
            callbacks.remove(id);
        }
    }

    /** Stops a download and deletes its rows. */
    public void clearDownloadData(int id) {
        cancelTask(id);
        dao().removeInfoAndThreads(id);
    }

    /** Restarts the unfinished downloads of these urls. */
    public void restartTasks(List<String> urls) {
        for (String url : urls) {
            // A null list means no download for this url and is skipped.
            List<DownloadInfo> infos = dao().findAllByPath(url);
            if (infos != null) {
                for (DownloadInfo info : infos) {
                    restart(info.getId());
                }
            }
        }
    }

    /** Paused, canceled, failed or interrupted. */
    public boolean canResume(int id) {
        DownloadInfo info = getDownloadInfo(id);
        // A missing info counts as status 0, which cannot resume.
        int status = info == null ? 0 : info.getStatus();
        return status == -1 || status == -2 || status == -4 || status == -5;
    }

    public boolean isDownloading(int id) {
        DownloadInfo info = getDownloadInfo(id);
        return info != null && StatusUtils.isDownloading(info.getStatus());
    }

    public void addCallback(int id, DownloadStatusListener callback) {
        // A null callback is ignored, and a callback is kept once per id however often it is
        // added.
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            List<DownloadStatusListener> list = callbacks.get(id);
            if (list == null) {
                list = new ArrayList<>();
                callbacks.put(id, list);
            }
            if (!list.contains(callback)) {
                list.add(callback);
            }
        }
    }

    public void removeCallback(int id, DownloadStatusListener callback) {
        synchronized (callbacks) {
            List<DownloadStatusListener> list = callbacks.get(id);
            if (list != null) {
                // The list stays in the array even when empty; removeTask drops it.
                list.remove(callback);
            }
        }
    }

    public synchronized void setTaskRecord(int id, TaskRecord record) {
        records.put(id, record);
    }

    public synchronized TaskRecord getTaskRecord(int id) {
        return records.get(id);
    }

    /** No package notifier is kept in this process. */
    public ApkNotifier getNotifier(int id) {
        return null;
    }
}
