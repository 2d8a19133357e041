package com.ap.x.t.android.downloadlib.async;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks side by side rather than one after another.
 */
public final class AsyncTaskCompat {
    @SuppressWarnings("unchecked")
    public static void executeParallel(AsyncTask task, Object[] params) {
        // Plain execute would run tasks on the serial executor, one after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
