/*
 * Records when a wall task was done, under an encrypted preference key "wall_done_task_" plus the
 * task id, and works out how much of a cooldown is left. markDone writes the time through
 * SPValueHandler; getCooldownLeft reads it back through loadRecord and subtracts the elapsed time.
 */
package com.ap.android.trunk.sdk.ad.wall;

import android.content.Context;

import com.ap.android.trunk.sdk.ad.helper.SPValueHandler;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class WallTaskSpUtils {

    private static final String LOG_TAG = "APWallSPUtils";

    private static final String DONE_KEY_PREFIX = "wall_done_task_";

    public static void markDone(Context context, String taskId, long timeMillis) {
        // markDone does no null check, and String.valueOf turns a null taskId into the text "null"
        // in the key.
        String key = DONE_KEY_PREFIX + String.valueOf(taskId);
        SPValueHandler.putEncryptedValue(context, key, String.valueOf(timeMillis));
    }

    private static WallTaskRecord loadRecord(Context context, String taskId) {
        if (context == null || taskId == null || taskId.equals("")) {
            return null;
        }

        String key = DONE_KEY_PREFIX + String.valueOf(taskId);
        String defaultValue = "";
        String time = SPValueHandler.getEncryptedValue(context, key, defaultValue);
        // A missing entry returns the empty default, which fails to parse, so completedAt stays 0
        // and only a warning is logged.
        long completedAt = 0;
        try {
            completedAt = Long.parseLong(time);
        } catch (NumberFormatException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return new WallTaskRecord(taskId, completedAt);
    }

    public static long getCooldownLeft(Context context, String taskId, int cooldownHours) {
        WallTaskRecord task = loadRecord(context, taskId);
        if (task != null && task.time < System.currentTimeMillis()) {
            // Example: 2 hours with completion 30 minutes ago gives 7,200,000 - 1,800,000 =
            // 5,400,000 ms; once the cooldown has passed the result goes negative.
            return cooldownHours * 60 * 60 * 1000 - (System.currentTimeMillis() - task.time);
        } else {
            return 0;
        }
    }

}
