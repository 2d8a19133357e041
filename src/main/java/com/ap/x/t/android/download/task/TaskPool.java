package com.ap.x.t.android.download.task;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The queued tasks of DownloadTaskScheduler by download id, until they finish or are taken off.
 */
public class TaskPool {
    /** Runs tasks when the engine has no download executor. */
    public static ExecutorService fallbackExecutor;
    /**
     * Guarded by this pool's monitor; finished tasks stay until removeFinishedTasks.
     */
    public final SparseArray<TaskWrapper> tasks = new SparseArray<>();
    public int executeCount;

    public TaskPool(int maxRunning) {
        // The executor is static and shared, so only the first pool's maxRunning sizes it; later
        // pools reuse it.
        synchronized (TaskPool.class) {
            if (fallbackExecutor == null) {
                fallbackExecutor = Executors.newFixedThreadPool(maxRunning);
            }
        }
    }

    public synchronized List<Integer> getRunningIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            if (!tasks.valueAt(i).finished) {
                ids.add(tasks.keyAt(i));
            }
        }
        return ids;
    }

    public synchronized boolean isRunning(int id) {
        TaskWrapper task = tasks.get(id);
        return task != null && !task.finished;
    }

    public synchronized void removeFinishedTasks() {
        // Walks backward so removeAt does not shift the entries still to visit.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.valueAt(i).finished) {
                tasks.removeAt(i);
            }
        }
    }

    /** A task taken off the pool no longer hears of it. */
    public static void releaseTask(TaskWrapper task) {
        task.listeners.clear();
    }
}
