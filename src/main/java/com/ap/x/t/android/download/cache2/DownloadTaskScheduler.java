/*
 * Runs download tasks on executors and tracks them in a static TaskPool keyed by each task's info
 * id. enqueue wraps a DownloadConfig in a TaskWrapper, registers it and submits it to the download
 * executor, or to the pool's fallback executor when none is configured; a failed submission is
 * reported through the config's notifier. cancelTask and pauseTaskById find the task under the
 * pool lock, set its status, stop its runner, notify its listeners, then release it and remove its
 * id. Active-id queries go straight to the pool.
 */
package com.ap.x.t.android.download.cache2;

import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.download.constant.TaskStatus;
import com.ap.x.t.android.download.core.monitor.CallbackDispatcher;
import com.ap.x.t.android.download.task.TaskListener;
import com.ap.x.t.android.download.task.TaskPool;
import com.ap.x.t.android.download.task.TaskWrapper;
import com.ap.x.t.android.download.cache.DownloadEnv;
import com.ap.x.t.android.exception.DownloadException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class DownloadTaskScheduler extends BaseDownloadCache {

    /**
     * Static, so each new scheduler replaces the pool that every instance uses.
     */
    private static TaskPool taskPool;

    public DownloadTaskScheduler() {
        taskPool = new TaskPool(DownloadEnv.getTaskPoolSettings());
    }

    /**
     * Blocks until every callable has finished and discards the results; does nothing when no
     * common executor is configured.
     */
    public static void invokeAllTasks(List<Callable<Object>> list) throws InterruptedException {
        ExecutorService executor = DownloadEnv.getCommonExecutor();
        if (executor != null) {
            executor.invokeAll(list);
        }
    }

    @Override
    public final List<Integer> getActiveIds() {
        return taskPool.getRunningIds();
    }

    @Override
    public final void enqueue(DownloadConfig config) {
        if (null != config) {
            TaskPool pool = taskPool;
            TaskWrapper task = new TaskWrapper(config, taskHandler);
            task.timer.start();
            // Registered before submission, so a running task can already be found by its id under
            // the same lock.
            synchronized (pool){
                pool.tasks.put(task.info.getId(), task);
            }
            try {
                ExecutorService executor = DownloadEnv.getDownloadExecutor();
                if (executor != null) {
                    executor.execute(task);
                } else {
                    TaskPool.fallbackExecutor.execute(task);
                }
            } catch (Exception e) {
                // A failed execute is reported as error 1003 with the info's current status, or 0
                // without an info; the task stays registered in the pool.
                DownloadConfig taskConfig = task.config;
                if (taskConfig != null) {
                    CallbackDispatcher.dispatch(taskConfig.notifier, taskConfig.info,
                            new DownloadException(1003, e),
                            taskConfig.info != null ? taskConfig.info.getStatus() : 0);
                }
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                DownloadConfig taskConfig = task.config;
                if (taskConfig != null) {
                    CallbackDispatcher.dispatch(taskConfig.notifier, taskConfig.info,
                            new DownloadException(1003, "execute OOM"),
                            taskConfig.info != null ? taskConfig.info.getStatus() : 0);
                }
                error.printStackTrace();
            }
            // Every 500 submissions the pool is cleaned up and the counter restarts.
            if (pool.executeCount >= 500) {
                pool.removeFinishedTasks();
                pool.executeCount = 0;
                return;
            }
            pool.executeCount++;
        }
    }

    @Override
    public final boolean isTaskActive(int id) {
        return taskPool.isRunning(id);
    }

    @Override
    public final void cancelTask(int id) {
        TaskPool pool = taskPool;
        if (pool != null) {
            // Finished tasks are pruned first, outside the pool lock.
            pool.removeFinishedTasks();
            synchronized (pool) {
                TaskWrapper task = pool.tasks.get(id);
                if(null != task){
                    task.status = TaskStatus.CANCELED;
                    if (task.runner != null) {
                        task.runner.cancel();
                    }
                    try {
                        // Listeners are walked over a clone, so a callback that changes
                        // task.listeners cannot disturb the loop; a throw from one listener ends
                        // the loop, but releaseTask still runs.
                        Iterator it = ((ArrayList) task.listeners.clone()).iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            TaskListener listener = (TaskListener) it.next();
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    TaskPool.releaseTask(task);
                }
                // The id is removed even when no task was registered under it.
                pool.tasks.remove(id);
            }
        }
    }

    @Override
    public final void pauseTaskById(int id) {
        TaskPool pool = taskPool;
        if (pool != null) {
            pool.removeFinishedTasks();
            synchronized (pool) {
                TaskWrapper task = pool.tasks.get(id);
                if(null != task) {
                    // Same sequence as cancelTask, with the PAUSED status, runner.pause and
                    // onPause.
                    task.status = TaskStatus.PAUSED;
                    if (task.runner != null) {
                        task.runner.pause();
                    }
                    try {
                        Iterator it = ((ArrayList) task.listeners.clone()).iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            TaskListener listener = (TaskListener) it.next();
                            if (listener != null) {
                                listener.onPause();
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    TaskPool.releaseTask(task);
                }
                pool.tasks.remove(id);
            }
        }
    }
}
