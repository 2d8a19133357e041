/*
 * Wraps one queued download so an executor can run it. run builds a DownloadWorker from the config
 * and handler, publishes it in runner, and passes on any pause or cancel set while the task
 * waited. It marks the task finished when the worker returns or throws. TaskPool reads finished to
 * tell running tasks from done ones.
 */
package com.ap.x.t.android.download.task;

import android.os.Handler;
import android.os.SystemClock;

import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.cache.DownloadTask;
import com.ap.x.t.android.download.cache.DownloadWorker;
import com.ap.x.t.android.download.constant.TaskStatus;

import java.util.ArrayList;

/**
 * A queued download: runs its DownloadWorker on the executor DownloadTaskScheduler gives it.
 */
public class TaskWrapper implements Runnable {
    public final DownloadConfig config;
    public final DownloadInfo info;
    public final ArrayList<TaskListener> listeners = new ArrayList<>();
    public final Timer timer = new Timer();
    private final Handler handler;
    /** 0, or TaskStatus.CANCELED / PAUSED once taken off the pool. */
    public volatile int status;
    public volatile DownloadWorker runner;
    volatile boolean finished;

    public TaskWrapper(DownloadConfig config, Handler handler) {
        this.config = config;
        this.info = config.info;
        this.handler = handler;
    }

    @Override
    public void run() {
        DownloadWorker worker = new DownloadWorker(new DownloadTask(config, handler));
        runner = worker;
        // A pause or cancel that came while the task waited is applied before the worker runs, so
        // the worker starts already paused or canceled.
        if (status == TaskStatus.PAUSED) {
            worker.pause();
        } else if (status == TaskStatus.CANCELED) {
            worker.cancel();
        }
        try {
            worker.run();
        } finally {
            // This sits in finally so that a worker that throws still counts as done for TaskPool.
            finished = true;
        }
    }

    /** When the task was queued. */
    public static class Timer {
        public long startTime;

        public void start() {
            startTime = SystemClock.uptimeMillis();
        }
    }
}
