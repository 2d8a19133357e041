/*
 * Drives the state of one download. It copies a DownloadInfo and its listeners out of a
 * DownloadConfig, and start runs a DownloadWorker on the DownloadEnv executor. It then receives
 * callbacks for response headers, progress, errors, pause, cancel and finish, persisting through
 * DownloadDao where needed. Each path ends in setStatus, which updates the info and fans the code
 * out to the exception listener, CallbackDispatcher, the status listener, and either the Handler
 * or the shared BaseDownloadCache. onResponseInfo sets the byte and time thresholds that
 * addProgress checks.
 */
package com.ap.x.t.android.download.cache;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ap.x.t.android.download.core.constants.ByteRetryStatus;
import com.ap.x.t.android.download.core.constants.ExecutionState;
import com.ap.x.t.android.download.core.constants.StatusUtils;
import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.aidl.depend.DownloadErrorListener;
import com.ap.x.t.android.aidl.depend.DownloadFileCleaner;
import com.ap.x.t.android.aidl.depend.DownloadNotifier;
import com.ap.x.t.android.exception.DownloadException;
import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.core.monitor.CallbackDispatcher;
import com.ap.x.t.android.download.cache2.BaseDownloadCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadTask {
    public static final String TAG = "e";
    private DownloadStatusListener progressListener;
    private DownloadStatusListener statusListener;
    private DownloadStatusListener completeListener;
    private DownloadErrorListener exceptionListener;
    private DownloadNotifier notifier;
    /**
     * Set by onResponseInfo. The next saveProgress below the total clears it and writes status 4
     * onto info before calling setStatus.
     */
    private boolean flushPending = false;
    private volatile long lastFlushTime = 0;
    /**
     * Both thresholds stay 0 until onResponseInfo sets them, so before that every addProgress call
     * passes the byte check.
     */
    private long minBytesStep;
    private int minIntervalMs;
    private final AtomicLong bytesSinceFlush = new AtomicLong();
    /**
     * Makes the first addProgress call flush unconditionally. That call does not set
     * lastFlushTime, so the second call measures from 0 and passes the time check whenever uptime
     * exceeds minIntervalMs.
     */
    private boolean started = false;
    public DownloadInfo info;
    public final DownloadDao dao;
    private final Handler handler;
    private DownloadConfig config;

    /**
     * With a null config, loadConfig leaves info and every listener null.
     */
    public DownloadTask(DownloadConfig config, Handler handler) {
        this.config = config;
        loadConfig();
        this.handler = handler;
        dao = DownloadEnv.getDownloadDao();
    }

    /**
     * Sends a status code to the matching listener callback. Unknown codes and a null listener do
     * nothing. Code -7 is acted on only when the listener also implements DownloadFileCleaner.
     */
    public static void notifyListener(DownloadStatusListener listener, DownloadInfo info, int status, DownloadException err) {
        if (listener == null) {
            return;
        }
        // Codes 3, 5 and 7 reach the default branch and call nothing here, even though
        // onResponseInfo and onFinished send them through setStatus.
        switch (status) {
            case 1:
                listener.onPrepare(info);
                break;
            case 2:
                listener.onStart(info);
                break;
            case 4:
                listener.onProgress(info);
                break;
            case -2:
                listener.onPause(info);
                break;
            case -3:
                listener.onSuccess(info);
                break;
            case -4:
                listener.onCanceled(info);
                break;
            case 6:
                listener.onFirstStart(info);
                break;
            case -6:
                listener.onFirstSuccess(info);
                break;
            case -1:
                listener.onFailed(info, err);
                break;
            case -7:
                if (listener instanceof DownloadFileCleaner) {
                    ((DownloadFileCleaner) listener).onIntercept(info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * At the total byte count, this only persists the count with markProgress and returns false,
     * with no status change or callback. A failed write is printed and still yields false. Below
     * the total it reports status 4, requesting the Handler callback only when notLast is true and
     * progress callbacks are enabled, and returns notLast. For example, 100 of 100 bytes returns
     * false at once.
     */
    private boolean saveProgress(boolean notLast) {
        if (info.getCurBytes() == info.totalBytes) {
            try {
                dao.markProgress(info.getId(), info.getCurBytes());
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;

        }
        if (flushPending) {
            flushPending = false;
            info.setStatus(4);
        }
        setStatus(4, null, info.progressCallbackEnabled ? notLast : false);
        return notLast;
    }

    /**
     * Re-run by every setStatus call, so each status change uses the config's current info and
     * listeners.
     */
    private void loadConfig() {
        if (config != null) {
            this.info = config.info;
            this.progressListener = config.progressListener;
            this.completeListener = config.completeListener;
            this.statusListener = config.statusListener;
            this.exceptionListener = config.exceptionListener;
            this.notifier = config.notifier;
        }
    }


    public final void start() {
        // A status that StatusUtils counts as downloading makes start a no-op. Otherwise status 1
        // is written directly, without notifying listeners, before the worker is queued.
        if (StatusUtils.isDownloading(info.getStatus())) {
            return;
        }
        info.setStatus(1);
        ExecutorService executor = DownloadEnv.getDownloadExecutor();
        // With no executor nothing runs, yet the status has already been set to 1.
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    new DownloadWorker(DownloadTask.this).run();
                }
            });
        }

    }

    public final void setStatus(int status, DownloadException err, boolean isplay) {
        // Progress arriving after success is dropped before anything else happens.
        if (info.getStatus() == -3 && status == 4) {
            return;
        }
        loadConfig();
        if (StatusUtils.shouldRefreshTime(status)) {
            info.refreshStatusTime();
        }
        if (exceptionListener != null && StatusUtils.shouldReport(status)) {
            try {
                exceptionListener.onStatusChanged(info, err, status);
            } catch (Throwable ignored) {
            }
        }
        if (StatusUtils.shouldReport(status)) {
            CallbackDispatcher.dispatch(notifier, info, err, status);
        }
        // 6 is stored as 2 and -6 as -3
        if (status == 6) {
            info.setStatus(2);
        } else if (status == -6) {
            info.setStatus(-3);
        } else {
            info.setStatus(status);
        }
        // This reads the stored value, so -6 counts as success here, while 3, 5 and 7 do not
        // trigger these transitions.
        if (info.getStatus() == -3 || info.getStatus() == -1) {
            if (info.executionState == ExecutionState.EXECUTING) {
                info.executionState = ExecutionState.EXECUTED;
            }
            if (info.byteInvalidRetryStatus == ByteRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADING) {
                info.byteInvalidRetryStatus = ByteRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADED;
            }
        }

        // The status listener gets the raw code, so 6 and -6 reach onFirstStart and onFirstSuccess
        // even though info holds 2 and -3.
        notifyListener(statusListener, info, status, err);
        if (status == -4) {
            return;
        }

        // The Handler is used only if the caller asked for it, and either a progress listener
        // exists or a complete listener exists and info allows completion notices.
        boolean mainCallback = isplay && (progressListener != null ||
                (completeListener != null && info.canNotifyComplete()));
        if (mainCallback && handler != null) {
            // The message carries the status as what, the id as arg1 and the error as obj.
            // Returning here skips the cache notification below.
            handler.obtainMessage(status, info.getId(), 0, err).sendToTarget();
            return;
        }
        // Reached whenever no Handler message was sent, including every progress report made with
        // isplay false.
        BaseDownloadCache downloadCache = DownloadEnv.getDownloadCache();
        if (downloadCache != null) {
            downloadCache.notifyStatus(info.getId(), status);
        }
    }

    public final void onResponseInfo(long totalBytes, String MD5, String SHA1) {
        info.totalBytes = totalBytes;
        info.md5 = MD5;
        // md5 is replaced even by an empty value, while sha1 is filled in only when it was empty
        // and the new value is not.
        if (!TextUtils.isEmpty(SHA1) && TextUtils.isEmpty(info.sha1)) {
            info.sha1 = SHA1;
        }
        try {
            dao.saveResponseInfo(info.getId(), totalBytes, MD5, SHA1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setStatus(3, null, true);
        // Example: 10,100,000 total bytes with the default 100 segments gives a step of 10,100,000
        // / 101 = 100,000 bytes. A total of 50 bytes, or an unknown total of 0 or less, gives 0 or
        // less, so the step falls back to 1,048,576 bytes.
        int segs = info.progressSegments > 0 ? info.progressSegments : 100;
        minBytesStep = totalBytes / (segs + 1);
        if (minBytesStep <= 0) {
            minBytesStep = 1024 * 1024;
        }
        minIntervalMs = info.getMinProgressInterval();
        flushPending = true;
    }

    public final void onError(DownloadException exception) {
        info.downloading = false;
        // When the cause is a full database, only removeInfo is tried. Otherwise removeInfo is the
        // fallback if markFailed throws SQLiteException.
        if (exception != null && exception.getCause() != null && exception.getCause() instanceof SQLiteFullException) {
            try {
                dao.removeInfo(info.getId());
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Only SQLiteException is caught, so any other exception from markFailed
                // propagates and the -1 status is not set.
                dao.markFailed(info.getId(), info.getCurBytes());
            } catch (SQLiteException e) {
                try {
                    dao.removeInfo(info.getId());
                } catch (SQLiteException ex) {
                    ex.printStackTrace();
                }
            }
        }
        setStatus(-1, exception, true);
    }
    /**
     * Status 7 when isplay is set, otherwise 5. An exception from dao.markPrepared escapes before
     * any status is set.
     */
    public final void onFinished(DownloadException exception, boolean isplay) {
        info.downloading = false;
        bytesSinceFlush.set(0);
        dao.markPrepared(info.getId());
        setStatus(isplay ? 7 : 5, exception, true);
    }
    /**
     * Synchronized so the counter, curBytes and flush time change together for concurrent callers.
     * The AtomicLong alone would not cover the compare-and-reset pair.
     */
    public final synchronized boolean addProgress(long len) {
        bytesSinceFlush.addAndGet(len);
        info.increaseCurBytes(len);
        long nowTs = SystemClock.uptimeMillis();
        boolean allow;
        if (!started) {
            started = true;
            allow = true;
        } else {
            long delta = nowTs - lastFlushTime;
            // Example: with a 100,000-byte step and a 500 ms interval, 60,000 bytes after 200 ms
            // does not flush. 100,000 bytes after 200 ms does flush, as does 1 byte after 600 ms,
            // and either resets both the clock and the counter.
            allow = bytesSinceFlush.get() >= minBytesStep
                    || delta >= minIntervalMs;
            if (allow) {
                lastFlushTime = nowTs;
                bytesSinceFlush.set(0);
            }
        }
        // A call that does not flush still reaches setStatus(4) with isplay false, so the status
        // listener and the cache hear about every chunk below the total. The result is true only
        // for a flush below the total.
        return saveProgress(allow);
    }

    /**
     * Cancel reports -4, which statusListener receives as onCanceled and which skips the Handler
     * and the cache.
     */
    public final void cancel() {
        setStatus(-4, null, true);
    }

    public final void pause() {
        // Status -2 is written directly before markPaused. A failed SQLite write is printed and
        // setStatus(-2) still runs, notifying listeners.
        info.setStatus(-2);
        try {
            dao.markPaused(info.getId(), info.getCurBytes());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        setStatus(-2, null, true);
    }

}
