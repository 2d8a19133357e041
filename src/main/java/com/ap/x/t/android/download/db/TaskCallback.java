package com.ap.x.t.android.download.db;

/**
 * Hears when TaskReloader has loaded the rows.
 */
public interface TaskCallback {
    /**
     * Called when the load is done; the rows can be used from then on.
     */
    void onComplete();
}
