package com.welnora.download.android.update;

/**
 * Groups a download status for the callbacks of a download model: 1 under way, 2 paused, 3 ended
 * (done, failed or canceled), 0 not started.
 */
public final class StatusCodeMapper {
    /**
     * For example, 5 gives 1, -2 gives 2, -1 or -3 give 3, and 0 gives 0.
     */
    public static int map(int status) {
        if (status > 0) {
            return 1;
        }
        if (status == -2) {
            return 2;
        }
        return status < 0 ? 3 : 0;
    }
}
