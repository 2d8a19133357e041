package com.ap.x.t.android.download.core.util;

import com.ap.x.t.android.aidl.depend.ApkNotifier;
import com.ap.x.t.android.aidl.depend.DownloadCallback;
import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.aidl.depend.DownloadOptions;
import com.ap.x.t.android.aidl.depend.IAidlNotifier;
import com.ap.x.t.android.aidl.depend.IAidlSegment;
import com.ap.x.t.android.aidl.depend.ProcessAidlCallback;
import com.ap.x.t.android.aidl.depend.TaskRecord;
import com.ap.x.t.android.aidl.model.DownloadAidlTask;
import com.ap.x.t.android.aidl.model.DownloadConfig;

/**
 * Turns the engine's binder types into its own types and back. Each binder type is the binder
 * form of one own type, and the engine's binders are local, so most turn into themselves.
 */
public final class TaskConverter {
    public static DownloadStatusListener convert(DownloadCallback callback) {
        // The value comes back unchanged, since a DownloadCallback is already a
        // DownloadStatusListener.
        return callback;
    }

    public static DownloadOptions convert(ProcessAidlCallback callback) {
        return callback;
    }

    /** Null when the notifier has no binder form. */
    public static IAidlSegment convert(ApkNotifier notifier) {
        // A null notifier also gives null, as instanceof is false for null.
        return notifier instanceof IAidlSegment ? (IAidlSegment) notifier : null;
    }

    /** Null when the record has no binder form. */
    public static IAidlNotifier convert(TaskRecord record) {
        return record instanceof IAidlNotifier ? (IAidlNotifier) record : null;
    }

    /** The task's info and listeners as a config; null when the task cannot be read. */
    public static DownloadConfig convert(DownloadAidlTask task) {
        if (task == null) {
            return null;
        }
        // A getter that throws makes the result null, never a half-filled config.
        try {
            DownloadConfig config = new DownloadConfig();
            config.info = task.getDownloadInfo();
            // The task's getter names differ from the config fields: listener, callback, monitor,
            // storage and record fill the status, progress, complete, exception and notifier
            // slots.
            config.statusListener = task.getListener();
            config.progressListener = task.getCallback();
            config.completeListener = task.getMonitor();
            config.exceptionListener = task.getStorage();
            config.notifier = task.getRecord();
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
