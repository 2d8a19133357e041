package com.ap.x.t.android.download.task;

/**
 * Hears when a queued task is canceled or paused.
 */
public interface TaskListener {
    /**
     * Called when the task is taken off the pool as canceled.
     */
    void onCancel();

    void onPause();
}
