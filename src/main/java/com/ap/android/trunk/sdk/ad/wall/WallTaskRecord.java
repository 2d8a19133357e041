package com.ap.android.trunk.sdk.ad.wall;

/**
 * When a wall task was done.
 */
final class WallTaskRecord {
    /**
     * Both fields are final, so a record never changes once made.
     */
    final String taskId;
    final long time;

    WallTaskRecord(String taskId, long time) {
        this.taskId = taskId;
        this.time = time;
    }
}
