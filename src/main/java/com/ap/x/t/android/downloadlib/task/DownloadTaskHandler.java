package com.ap.x.t.android.downloadlib.task;

import android.content.Context;
import android.os.Message;

import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.api.download.model.DownloadModel;
import com.ap.x.t.android.api.download.model.DownloadStatusCallback;
import com.ap.x.t.android.api.download.model.ModelCallback;
import com.ap.x.t.android.api.download.model.StatusListener;
import com.ap.x.t.android.api.download.status.DownloadStateRecorder;
import com.ap.x.t.android.download.cache.DownloadEnv;
import com.ap.x.t.android.download.cache.DownloadManager;
import com.ap.x.t.android.downloadlib.utils.PackageUtils;
import com.ap.x.t.android.downloadlib.utils.WeakHandler;
import com.ap.x.t.android.exception.DownloadException;
import com.welnora.download.android.update.DownloadRecordManager;
import com.welnora.download.android.update.StatusCodeMapper;

import java.util.Map;

/**
 * The download of DownloadTaskManager's current model: starts it through DownloadManager and tells
 * the model's callbacks its state.
 */
class DownloadTaskHandler {
    /** Hears the first state of a download it started. */
    ResultCallback pendingCallback;
    DownloadModel model;
    StatusListener statusListener;
    ModelCallback modelCallback;
    /** 1 when the model's app opens by its deeplink, 2 when it is downloaded. */
    int status;
    DeeplinkInfo deeplinkInfo;
    boolean eventSent;
    /** The retry that processDownload asked for last. */
    long retryMode;

    void setModel(DownloadModel model) {
        this.model = model;
        // Each new model starts as downloaded (2), not as opened by deeplink (1).
        status = 2;
    }

    void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    void scheduleRetry(long mode) {
        retryMode = mode;
    }

    /** Starts the model's download into its path; the callback hears its first state. */
    void checkAndStartDownload(ResultCallback callback) {
        // Replaces any callback still waiting, so only the latest start hears its first state.
        pendingCallback = callback;
        DownloadConfig config = DownloadManager.newConfig(DownloadEnv.getAppContext());
        // Only the url, save path and package name are set here.
        config.info = new DownloadInfo.Builder(model.getUrl()).build();
        config.info.savePath = model.getPath();
        config.info.packageName = model.getPackageName();
        config.download();
    }

    /** A download that already exists is the first state. */
    void handleInfo(DownloadInfo info) {
        if (pendingCallback != null) {
            // Cleared after one use, so the callback hears one state at most.
            pendingCallback.onResult(info);
            pendingCallback = null;
        }
    }

    /** Tells each callback the download's state. */
    void handleResult(DownloadInfo info, DownloadStateRecorder recorder, Map<Integer, DownloadStatusCallback> callbacks) {
        // Recorded once before the loop, so every callback sees the same recorder.
        recorder.recordState(info);
        for (DownloadStatusCallback callback : callbacks.values()) {
            // A mapped code other than 1, 2 or 3 tells no callback.
            switch (StatusCodeMapper.map(info.getStatus())) {
                case 1:
                    callback.onFinished(recorder);
                    break;
                case 2:
                    callback.onPending(recorder);
                    break;
                case 3:
                    // In group 3: -1 is failure, -3 is done and then installed or not, any other
                    // code is a cancel.
                    if (info.getStatus() == -1) {
                        callback.onFailed(recorder);
                    } else if (info.getStatus() != -3) {
                        callback.onCancel();
                    } else if (PackageUtils.isModelInstalled(model)) {
                        callback.onAlreadyInstalled(recorder);
                    } else {
                        callback.onNotInstalled(recorder);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** The model's app is installed, so it opens rather than downloads. */
    boolean canDownloadDirectly(Context context) {
        // The context is not needed; the check goes by the model alone.
        return PackageUtils.isModelInstalled(model);
    }

    /** The model's file was downloaded already. */
    boolean canDownloadByRecord(Context context) {
        DownloadInfo info = DownloadRecordManager.queryByUrl(context, model.getUrl());
        // Only status -3 counts as downloaded; no record means not downloaded.
        return info != null && info.getStatus() == -3;
    }

    interface ResultCallback {
        void onResult(DownloadInfo info);
    }

    static class DeeplinkInfo {
        String deeplinkUrl;
    }

    /** Passes each state of a download to the handler as message 3. */
    static class DownloadProgressListener implements DownloadStatusListener {
        private final WeakHandler handler;

        DownloadProgressListener(WeakHandler handler) {
            this.handler = handler;
        }

        private void send(DownloadInfo info) {
            // Every state, progress and failure too, is the same message 3 with the info; the
            // error is not passed on.
            Message.obtain(handler, 3, info).sendToTarget();
        }

        public void onPrepare(DownloadInfo info) {
            send(info);
        }

        public void onStart(DownloadInfo info) {
            send(info);
        }

        public void onProgress(DownloadInfo info) {
            send(info);
        }

        public void onPause(DownloadInfo info) {
            send(info);
        }

        public void onSuccess(DownloadInfo info) {
            send(info);
        }

        public void onCanceled(DownloadInfo info) {
            send(info);
        }

        public void onFirstStart(DownloadInfo info) {
            send(info);
        }

        public void onFirstSuccess(DownloadInfo info) {
            send(info);
        }

        public void onFailed(DownloadInfo info, DownloadException e) {
            send(info);
        }
    }
}
