package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

/**
 * Appends log lines to appic_sdk_log.txt in the app's external files dir, or in its internal
 * files dir when there is no external one. Failures are swallowed, never logged, because logging
 * would call back into this class. The Application comes from ContextHolder rather than APCore,
 * so a first log line on a background thread does not load APCore (whose static Handler needs a
 * Looper).
 */
public final class LogFileSaver {
    private static final String FILE_NAME = "appic_sdk_log.txt";

    /**
     * synchronized so that lines written from different threads of this process do not interleave
     * within the file.
     */
    public static synchronized void save(String tag, String msg) {
        try {
            Context context = ContextHolder.getApplication();
            // getExternalFilesDir gives null when external storage is not available.
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            // The true flag appends, and the file is created on the first write.
            try (Writer writer = new FileWriter(new File(dir, FILE_NAME), true)) {
                writer.write(LogUtils.formatTime() + "-[" + tag + "]:\t" + msg + "\n");
            }
        } catch (Throwable ignored) {
        }
    }
}
