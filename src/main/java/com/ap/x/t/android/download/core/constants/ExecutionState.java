package com.ap.x.t.android.download.core.constants;

/**
 * DownloadInfo.executionState: 0 before a worker ran it.
 */
public final class ExecutionState {
    /**
     * Values go from 0 to 1 while a worker runs, then 2.
     */
    public static final int EXECUTING = 1;
    public static final int EXECUTED = 2;
}
