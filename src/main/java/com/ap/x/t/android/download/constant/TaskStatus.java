package com.ap.x.t.android.download.constant;

/**
 * Why a queued task (TaskWrapper.status) was taken off the pool; 0 while it may run.
 */
public final class TaskStatus {
    /**
     * These are nonzero; 0 means the task may still run.
     */
    public static final int CANCELED = 1;
    public static final int PAUSED = 2;
}
