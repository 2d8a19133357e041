/*
 * Debug logging behind one static switch set by logSwitch; while it is off, every method returns
 * without doing anything. When it is on, a message goes to logcat, split into numbered pieces if
 * it is longer than FRAGMENT_LENGTH. It is also passed to LogFileSaver and, if a LogWatcher is
 * registered, handed to it with a time and tag prefix. i writes to the file only when saveLog is
 * true, and nothing shown sets it, while v and both w overloads always write to the file.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class LogUtils {
    /**
     * Starts false, so nothing is logged until logSwitch(true) is called.
     */
    private static boolean debug; // DEBUG开关.
    private static boolean saveLog = false;
    /**
     * Piece size for splitting: a 4500-character message prints as "[ 0 ]" with characters 0 to
     * 2000, "[ 1 ]" with 2000 to 4000 and "[ 2 ]" with 4000 to 4500.
     */
    public static final int FRAGMENT_LENGTH = 2000;
    private static LogWatcher logWatcher;

    public static void setLogWatcher(LogWatcher watcher) {
        logWatcher = watcher;
    }

    public static void i(@NonNull String tag, @NonNull String msg) {
        if (debug) {
            if (msg.length() > FRAGMENT_LENGTH) {
                int start = 0;
                int end;
                while (start <= msg.length() - 1) {
                    // end is clamped to the message length for the last piece; start /
                    // FRAGMENT_LENGTH numbers the pieces 0, 1, 2 and so on.
                    end = start + FRAGMENT_LENGTH > msg.length() ? msg.length() : start + FRAGMENT_LENGTH;
                    String curMsg = "[ " + (start / FRAGMENT_LENGTH) + " ] " + msg.substring(start, end);
                    Log.i(tag, curMsg);
                    start = end;
                }
            } else {
                Log.i(tag, msg);
            }

            if(saveLog) {
                LogFileSaver.save(tag, msg);
            }

            if (logWatcher != null) {
                // The watcher always receives the whole unsplit message, for example
                // "<14:03:22>-[APIHandler]:\t" followed by the text.
                String printInfo = formatTime() + "-[" + tag + "]:\t" + msg;
                logWatcher.onLog(printInfo);
            }
        }
    }

    public static void v(@NonNull String tag, @NonNull String msg) {
        if (debug) {
            if (msg.length() > FRAGMENT_LENGTH) {
                int start = 0;
                int end;

                while (start <= msg.length() - 1) {
                    end = start + FRAGMENT_LENGTH > msg.length() ? msg.length() : start + FRAGMENT_LENGTH;
                    String curMsg = "[ " + (start / FRAGMENT_LENGTH) + " ] " + msg.substring(start, end);
                    // v writes at info level, just as i does, so its output is not separated by
                    // priority in logcat.
                    Log.i(tag, curMsg);
                    start = end;
                }
            } else {
                Log.i(tag, msg);
            }

            LogFileSaver.save(tag, msg);

            if (logWatcher != null) {
                String printInfo = formatTime() + "-[" + tag + "]:\t" + msg;
                logWatcher.onLog(printInfo);
            }
        }
    }

    public static void w(@NonNull String tag, @NonNull String msg) {
        if (debug) {
            if (msg.length() > FRAGMENT_LENGTH) {
                int start = 0;
                int end;
                while (start <= msg.length() - 1) {
                    end = start + FRAGMENT_LENGTH > msg.length() ? msg.length() : start + FRAGMENT_LENGTH;
                    String curMsg = "[ " + (start / FRAGMENT_LENGTH) + " ] " + msg.substring(start, end);
                    Log.w(tag, curMsg);
                    start = end;
                }
            } else {
                Log.w(tag, msg);
            }

            LogFileSaver.save(tag, msg);
            if (logWatcher != null) {
                String printInfo = formatTime() + "-[" + tag + "]:\t" + msg;
                logWatcher.onLog(printInfo);
            }
        }
    }

    public static void w(@NonNull String tag, @NonNull String msg, @Nullable Throwable e) {
        if (debug) {
            if (msg.length() > FRAGMENT_LENGTH) {
                int start = 0;
                int end;
                while (start <= msg.length() - 1) {
                    end = start + FRAGMENT_LENGTH > msg.length() ? msg.length() : start + FRAGMENT_LENGTH;
                    String curMsg = "[ " + (start / FRAGMENT_LENGTH) + " ] " + msg.substring(start, end);
                    Log.w(tag, curMsg);
                    start = end;
                }
            } else {
                Log.w(tag, msg);
            }

            LogFileSaver.save(tag, msg);
            if (logWatcher != null) {
                String printInfo = formatTime() + "-[" + tag + "]:\t" + msg;
                logWatcher.onLog(printInfo);
            }

            // The stack trace goes to standard error through printStackTrace, not to logcat, the
            // log file or the watcher.
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void logSwitch(boolean flag) {
        debug = flag;
    }

    public static String formatTime() {
        // A new formatter is built on each call; it uses the default time zone and a 24-hour
        // clock, for example "<09:05:07>".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return "<" + sdf.format(new Date()) + ">";
    }
}
