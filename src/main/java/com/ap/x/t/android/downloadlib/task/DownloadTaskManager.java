/*
 * Coordinates one Android download session for a set of status callbacks. Callers attach a model,
 * listeners and callbacks, then startDownload runs a background lookup whose result seeds
 * currentTask and the first round of callbacks. Later status messages reach handleMessage on the
 * main thread, which maps each task status onto a callback method. processDownload either reuses
 * the known task or starts a new one through the shared DownloadTaskHandler, and it stores
 * deeplink data. stopDownload removes callbacks and, once none remain, tears down the session
 * state; a model must be set before startDownload.
 */
package com.ap.x.t.android.downloadlib.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ap.x.t.android.api.download.model.DefaultModelCallback;
import com.ap.x.t.android.api.download.model.DownloadModel;
import com.ap.x.t.android.api.download.model.DownloadStatusCallback;
import com.ap.x.t.android.api.download.model.ModelCallback;
import com.ap.x.t.android.api.download.model.StatusListener;
import com.ap.x.t.android.api.download.status.DownloadRecord;
import com.ap.x.t.android.api.download.status.DownloadStateRecorder;
import com.welnora.download.android.update.DownloadRecordManager;
import com.welnora.download.android.update.StatusCodeMapper;
import com.ap.x.t.android.downloader.core.event.TaskEventListener;
import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.download.cache.DownloadEnv;
import com.ap.x.t.android.download.cache.DownloadManager;
import com.ap.x.t.android.download.cache.DownloadStatusCache;
import com.ap.x.t.android.download.core.constants.StatusUtils;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.downloadlib.DownloadEntryUpdater;
import com.ap.x.t.android.downloadlib.task.report.DownloadReportManager;
import com.ap.x.t.android.downloadlib.utils.PackageUtils;
import com.ap.x.t.android.downloadlib.utils.WeakHandler;
import com.ap.x.t.android.downloadlib.async.AsyncTaskCompat;
import com.ap.x.t.android.sdk.download.impl.DefaultDownloadListener;
import com.ap.x.t.android.sdk.download.impl.ExtendedDownloadModel;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskManager implements DownloadController, WeakHandler.HandlerCallback {
    private static final String TAG = "f";

    static Context getAppContext() {
        return DownloadEnv.getAppContext();
    }
    /**
     * Bound to the main looper with this manager as callback, so its messages are processed by
     * handleMessage on the UI thread; stopDownload empties its queue.
     */
    final WeakHandler uiHandler = new WeakHandler(Looper.getMainLooper(), this);

    // 回调列表（支持多个回调监听下载状态）
    public Map<Integer, DownloadStatusCallback> callbacks = new ConcurrentHashMap<>();

    // 核心处理器（负责下载逻辑）
    public DownloadTaskHandler taskHandler;

    // 下载进度监听器
    public DownloadStatusListener progressListener = new DownloadTaskHandler.DownloadProgressListener(uiHandler);

    // 任务信息查询线程
    private DownloadInfoTask infoTask;

    // 当前下载模型缓存（modelId -> model）
    private Map<Long, DownloadModel> modelCache = new ConcurrentHashMap<>();

    // 待处理的模型ID
    private long pendingModelId = -1L;

    // 当前下载模型
    public DownloadModel currentModel = null;

    // 当前任务（从下载系统获取的任务）
    public DownloadInfo currentTask;

    // 事件监听器（外部传入的用户自定义监听）
    private ModelCallback eventListener = null;

    // 下载状态监听器
    private StatusListener downloadListener = null;

    // 是否启动标记（控制是否处理下载事件）
    private boolean started;

    // 最近一次停止的时间
    private long stopTime;

    // 静默模式
    private boolean silentMode;

    // 下载状态记录器（封装当前下载状态，传递给业务层回调）
    private DownloadStateRecorder statusRecorder;

    /**
     * Lazily creates the shared handler; the setters go through it, while stopDownload,
     * processDownload and handleMessage read the field directly and assume it already exists.
     */
    private DownloadTaskHandler ensureTaskHandler() {
        if (this.taskHandler == null) {
            this.taskHandler = new DownloadTaskHandler();
        }

        return this.taskHandler;
    }

    /**
     * Cancels a lookup that is still running, so onPostExecute's isCancelled check discards its
     * late result, then starts a new one on the parallel executor; currentModel must be non-null
     * here.
     */
    private void restartInfoTask() {
        if (this.infoTask != null && this.infoTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.infoTask.cancel(true);
        }

        this.infoTask = new DownloadTaskManager.DownloadInfoTask();
        AsyncTaskCompat.executeParallel(this.infoTask, new String[]{this.currentModel.getUrl(), this.currentModel.getPackageName()});
    }

    /**
     * A null callback is ignored, and registering under an existing id replaces the earlier
     * callback.
     */
    public final DownloadTaskManager registerCallback(int id, DownloadStatusCallback callback) {
        if (callback != null) {
            this.callbacks.put(id, callback);
        }

        return this;
    }

    /**
     * Caches the model under its id and makes it current; a null model changes nothing.
     */
    public final DownloadTaskManager setCurrentModel(DownloadModel model) {
        if (model != null) {
            this.modelCache.put(model.getId(), model);
            this.currentModel = model;
            // Ad models are cast to ExtendedDownloadModel and given priority 3 before the handler
            // receives them.
            if (AdEventUtils.isAdModel(model)) {
                ExtendedDownloadModel extendedModel = (ExtendedDownloadModel) model;
                extendedModel.priority = 3L;
            }

            ensureTaskHandler().setModel(this.currentModel);
        }
        return this;
    }

    @Override
    public final DownloadController setDownloadListener(StatusListener listener) {
        this.downloadListener = listener;
        // The handler gets a default listener when null is passed, so it never holds a null status
        // listener.
        ensureTaskHandler().setStatusListener(this.getDownloadListenerOrDefault());
        return this;
    }

    @Override
    public final DownloadController setEventListener(ModelCallback listener) {
        this.eventListener = listener;
        // With no listener set, each OrDefault call builds a new DefaultModelCallback, so the
        // instance checked for mode 0 here is not the one stored on the handler below.
        this.silentMode = this.getEventListenerOrDefault().getMode() == 0;//静默模式
        ensureTaskHandler().modelCallback = this.getEventListenerOrDefault();
        return this;
    }

    @Override
    public final void startDownload() {
        // Set first so handleMessage accepts status messages from now on; the last stopDownload
        // clears it again.
        this.started = true;
        this.restartInfoTask();
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages are ignored before startDownload, after the final stopDownload, and while no
        // callback is registered.
        if (message != null && this.started && !this.callbacks.isEmpty()) {
            // A what-3 message replaces currentTask with its payload, even when that payload is
            // null.
            if (message.what == 3) {//下载相关的状态变化
                this.currentTask = (DownloadInfo) message.obj;
            }

            DownloadTaskHandler taskHandler = this.taskHandler;
            Context appContext = getAppContext();
            DownloadStateRecorder statusRecorder = this.getStatusRecorder();
            Map<Integer, DownloadStatusCallback> statusCallbacks = this.callbacks;
            // Only a what-3 message that has a payload drives callbacks; every other message stops
            // after the update above.
            if (message != null && statusCallbacks != null && !statusCallbacks.isEmpty() && message.obj != null && 3 == message.what) {
                DownloadInfo downloadInfo = (DownloadInfo) message.obj;
                // The shared recorder is updated before any callback runs, so all callbacks in
                // this round see the same snapshot.
                statusRecorder.recordState(downloadInfo);
                int mappedStatus = StatusCodeMapper.map(downloadInfo.getStatus());//下载状态处理
                if (downloadInfo.totalBytes > 0L) {//说明已经开始下载了
                    downloadInfo.refreshStatusTime();
                }

                // Every registered callback is notified with the same mapped status; the nested
                // loops exit only through the return once the iterator is exhausted.
                Iterator statusCallbackIterator = statusCallbacks.values().iterator();

                while (true) {
                    while (true) {
                        while (true) {
                            if (!statusCallbackIterator.hasNext()) {
                                return;
                            }

                            DownloadStatusCallback downloadStatusCallback = (DownloadStatusCallback) statusCallbackIterator.next();
                            switch (mappedStatus) {//本地的状态码转换
                                case 1:
                                    // The handler's one-shot pending callback receives the info
                                    // only once totalBytes is positive, and it is then cleared so
                                    // neither later callbacks nor later messages repeat it.
                                    if (taskHandler.pendingCallback != null && downloadInfo != null && downloadInfo.totalBytes > 0L) {
                                        taskHandler.pendingCallback.onResult(downloadInfo);
                                        taskHandler.pendingCallback = null;
                                    }

                                    downloadStatusCallback.onFinished(statusRecorder);
                                    break;
                                case 2:
                                    downloadStatusCallback.onPending(statusRecorder);
                                    break;
                                case 3:
                                    // For mapped value 3 the raw status picks the call: -4
                                    // cancels, -1 fails, and -3 leads to an install check; any
                                    // other raw status notifies nothing.
                                    if (downloadInfo.getStatus() == -4) {
                                        downloadStatusCallback.onCancel();
                                    } else if (downloadInfo.getStatus() == -1) {
                                        downloadStatusCallback.onFailed(statusRecorder);
                                    } else if (downloadInfo.getStatus() == -3) {//本地状态
                                        // Checks the handler's model rather than currentModel, so
                                        // the package tested is the one last handed to the
                                        // handler.
                                        if (!CoreUtils.isAppinstalled(appContext, taskHandler.model.getPackageName())) {
                                            // The not-installed event is reported only when the
                                            // handler's status listener exists and is enabled;
                                            // onNotInstalled runs in either case.
                                            if (taskHandler.statusListener != null && taskHandler.statusListener.isEnabled()) {
                                                DownloadReportManager reportManager = DownloadReportManager.getInstance();
                                                DownloadModel model = taskHandler.model;
                                                int downloadId = downloadInfo.getId();
                                                long modelId = model.getId();
                                                long extValue = model.getExtValue();
                                                String packageName = model.getPackageName();
                                                String source = model.getSource();
                                                String logExtra = model.getLogExtra();
                                                String errorMsg = downloadInfo.getErrorMsg();
                                                reportManager.reportEvent(downloadId, modelId, extValue, packageName, source, logExtra, errorMsg);
                                            }

                                            downloadStatusCallback.onNotInstalled(statusRecorder);
                                        } else {
                                            downloadStatusCallback.onAlreadyInstalled(statusRecorder);
                                        }
                                    }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean stopDownload(int id) {
        // Id 0 removes every callback at once; any other id removes only its own entry, and an
        // unknown id changes nothing.
        if (id == 0) {
            this.callbacks.clear();
        } else {
            this.callbacks.remove(id);
        }

        // While any callback remains, the session keeps running and false is returned; only the
        // last removal tears it down.
        if (!this.callbacks.isEmpty()) {
            return false;
        } else {
            this.started = false;
            // Records when the controller last stopped, which getStopTime returns.
            this.stopTime = System.currentTimeMillis();
            Context context = DownloadEnv.getAppContext();
            if (context != null && this.currentTask != null) {
                DownloadManager.getInstance(context);
                DownloadManager.clearNotification(this.currentTask.getId());
            }

            // An unfinished lookup is cancelled so that its onPostExecute returns without touching
            // the state cleared below.
            if (this.infoTask != null && this.infoTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.infoTask.cancel(true);
            }

            DownloadTaskHandler handler = this.taskHandler;
            DownloadInfo task = this.currentTask;
            // Resetting eventSent lets the next lookup send file_status again.
            handler.eventSent = false;

            // The one-shot pending callback receives the task as it stands, possibly null, before
            // currentTask is cleared below; reversing these steps would hand it null.
            if (handler.pendingCallback != null) {
                handler.pendingCallback.onResult(task);
                handler.pendingCallback = null;
            }

            // Drops queued status messages so none arrives after teardown; the recorder, task and
            // model cache are then reset, while currentModel and the handler are kept.
            this.uiHandler.removeCallbacksAndMessages(null);
            this.statusRecorder = null;
            this.currentTask = null;
            this.modelCache.clear();
            return true;
        }
    }

    @Override
    public final DownloadController addCallback(int id, DownloadStatusCallback callback) {
        return this.registerCallback(id, callback);
    }

    @Override
    public final DownloadController addModel(DownloadModel model) {
        return this.setCurrentModel(model);
    }

    @Override
    public final void cleanUp() {
        Context context = DownloadEnv.getAppContext();
        // Acts only when both an app context and a current task exist; it notifies the record
        // manager's listener if one is set, drops the cached status and marks the task completed,
        // but leaves currentTask in place.
        if (context != null && this.currentTask != null) {

            TaskEventListener listener = DownloadRecordManager.getInstance().taskEventListener;
            if (listener != null) {
                listener.onTaskCleanup(this.currentTask);
            }

            DownloadStatusCache.getInstance().removeCache(this.currentTask.getId());
            DownloadManager.getInstance(context);
            DownloadManager.markCompleted(this.currentTask.getId());
        }
    }

    @Override
    public final boolean isStarted() {
        return this.started;
    }

    @Override
    public final long getStopTime() {
        return this.stopTime;
    }

    @Override
    public final void processDownload() {
        DownloadTaskHandler taskHandler = this.taskHandler;
        Context appContext = getAppContext();
        boolean isSilentMode = this.silentMode;
        // intercepted ends true when the handler has an ad status and can download directly, or,
        // outside silent mode, when its status is 2 and canDownloadByRecord allows it; in those
        // cases nothing else happens. Example: silent mode with a non-ad status leaves it false,
        // so the path below runs.
        boolean intercepted = true;
        if (!AdEventUtils.isAdStatus(taskHandler.status) || !taskHandler.canDownloadDirectly(appContext)) {
            intercepted = false;
            if (!isSilentMode) {
                intercepted = taskHandler.status == 2;
            }

            if (intercepted && taskHandler.canDownloadByRecord(appContext)) {
                intercepted = true;
            } else {
                intercepted = false;
            }
        }

        if (!intercepted) {
            // A model cached under id 0 becomes the current model and is pushed to the handler
            // before any further decision.
            DownloadModel tmpModel = this.modelCache.get(0L);
            if (tmpModel != null) {
                this.currentModel = tmpModel;
                this.pendingModelId = 0L;
                ensureTaskHandler().setModel(this.currentModel);
            }

            boolean installedNotAd = false;
            if (PackageUtils.isModelInstalled(this.taskHandler.model) && !AdEventUtils.isAdStatus(this.taskHandler.status)) {
                installedNotAd = true;
            }

            // An installed package with a non-ad status in silent mode only gets
            // scheduleRetry(1L); no download is started or reused.
            if (installedNotAd && this.silentMode) {
                this.taskHandler.scheduleRetry(1L);
                DownloadEnv.getAppContext();
                this.getDownloadListenerOrDefault();
                this.getEventListenerOrDefault();
            } else {
                // 已完成或正在运行的任务直接复用，否则开始下载
                boolean existingTask = false;
                // A task counts as reusable when its status is -3 or DownloadManager reports its
                // id as running; with no task, nothing is reusable.
                if (this.currentTask != null) {
                    if (this.currentTask.getStatus() == -3) {
                        existingTask = true;
                    } else {
                        DownloadManager.getInstance(DownloadEnv.getAppContext());
                        existingTask = DownloadManager.isRunning(this.currentTask.getId());
                    }
                }

                if (!existingTask) {
                    // With no task at all the handler first gets scheduleRetry(2L); in both cases
                    // the start is delegated to the handler with an action that wraps this
                    // manager.
                    if (this.currentTask == null) {
                        this.taskHandler.scheduleRetry(2L);
                    }

                    this.taskHandler.checkAndStartDownload(new DownloadTaskManagerAction(this));
                } else {
                    // Reusing the task: the handler takes its info, the status is recorded by id,
                    // and the progress listener is reattached unless the id is 0.
                    this.taskHandler.handleInfo(this.currentTask);
                    DownloadRecordManager.getInstance();
                    DownloadRecordManager.record(DownloadEnv.getAppContext(), this.currentTask.getId(), this.currentTask.getStatus());
                    if (this.currentTask.getId() != 0 && this.progressListener != null) {
                        DownloadManager.getInstance(DownloadEnv.getAppContext());
                        DownloadManager.setTaskListener(this.currentTask.getId(), this.progressListener);
                    }

                    // For a -3 task of an ad model whose package is not installed, the deeplink
                    // history maps the package name to the model id as a string; an empty name
                    // removes the entry instead.
                    if (this.currentTask.getStatus() == -3) {
                        taskHandler = this.taskHandler;
                        if (AdEventUtils.isAdModel(taskHandler.model) && !PackageUtils.isModelInstalled(taskHandler.model)) {
                            DeeplinkHistory deeplinkHistory = DeeplinkHistory.getInstance();
                            String packageName = taskHandler.model.getPackageName();
                            long id = taskHandler.model.getId();
                            if (!TextUtils.isEmpty(packageName)) {
                                deeplinkHistory.getCache().put(packageName, String.valueOf(id));
                            } else {
                                deeplinkHistory.getCache().remove(packageName);
                            }
                        }
                    }
                }

                // Runs after either branch: with status 1 or 2 and deeplink info present, a record
                // holding id, ext value, deeplink URL and log extra is stored by package name, or
                // removed when the URL is empty.
                if (this.taskHandler.status == 2 || this.taskHandler.status == 1) {
                    if (this.taskHandler.deeplinkInfo != null) {
                        DownloadRecord downloadRecord = new DownloadRecord();
                        downloadRecord.id = this.taskHandler.model.getId();
                        downloadRecord.extValue = this.taskHandler.model.getExtValue();
                        downloadRecord.deeplinkUrl = this.taskHandler.deeplinkInfo.deeplinkUrl;
                        downloadRecord.logExtra = this.taskHandler.model.getLogExtra();
                        DeeplinkCache deeplinkCache = DeeplinkCache.getInstance();
                        String packageName = this.taskHandler.model.getPackageName();
                        if (TextUtils.isEmpty(downloadRecord.deeplinkUrl)) {
                            deeplinkCache.entries.remove(packageName);
                        } else {
                            deeplinkCache.entries.put(packageName, downloadRecord);
                        }

                        // The deeplink_url_true event needs both a model and an event callback;
                        // any exception is printed and swallowed, so it cannot abort
                        // processDownload.
                        try {
                            if (this.taskHandler.model != null && this.taskHandler.modelCallback != null) {
                                // 上报 deeplink 事件
                                AdEventUtils.sendAdEvent(this.taskHandler.modelCallback.getContext(), "deeplink_url_true", this.taskHandler.model.shouldReport(), this.taskHandler.model.getId(), this.taskHandler.model.getLogExtra(), this.taskHandler.model.getExtValue(), this.taskHandler.model.getTag(), 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    @NonNull
    final ModelCallback getEventListenerOrDefault() {
        // Returns a new default on each call when none is set, so no default instance is shared.
        return this.eventListener == null ? new DefaultModelCallback() : this.eventListener;
    }

    @NonNull
    final StatusListener getDownloadListenerOrDefault() {
        return this.downloadListener == null ? new DefaultDownloadListener() : this.downloadListener;
    }

    /**
     * Created lazily and shared by handleMessage and the lookup; stopDownload nulls it, so a new
     * recorder appears on first use after a stop.
     */
    public final DownloadStateRecorder getStatusRecorder() {
        if (this.statusRecorder == null) {
            this.statusRecorder = new DownloadStateRecorder();
        }

        return this.statusRecorder;
    }


    /**
     * Looks up the stored DownloadInfo for the current model's URL in the background and applies
     * the result on the main thread.
     */
    final class DownloadInfoTask extends AsyncTask {
        private DownloadInfoTask() {
        }

        @Override
        public final Object doInBackground(Object[] params) {
            String[] urls = (String[]) params;
            // Only the first parameter, the URL, is used; an empty URL yields null, which
            // onPostExecute treats as a missing task.
            if (urls != null && (urls.length <= 0 || !TextUtils.isEmpty(urls[0]))) {
                String url = urls[0];

                // With a model path the lookup asks DownloadManager by URL and path; without a
                // model or path it falls back to the record manager's query by URL alone.
                if (DownloadTaskManager.this.currentModel == null || TextUtils.isEmpty(DownloadTaskManager.this.currentModel.getPath())) {
                    DownloadRecordManager.getInstance();
                    return DownloadRecordManager.queryByUrl(DownloadEnv.getAppContext(), url);
                } else {
                    DownloadManager.getInstance(DownloadEnv.getAppContext());
                    return DownloadManager.getInfo(url, DownloadTaskManager.this.currentModel.getPath());
                }
            } else {
                return null;
            }
        }

        @Override
        public final void onPostExecute(Object o) {
            DownloadInfo result = (DownloadInfo) o;
            super.onPostExecute(result);
            // A cancelled lookup or an absent model leaves all state untouched.
            if (!this.isCancelled() && DownloadTaskManager.this.currentModel != null) {
                try {
                    DownloadTaskHandler tempHandler;
                    boolean modelInstalled = PackageUtils.isModelInstalled(DownloadTaskManager.this.currentModel);

                    // A null result or id 0 counts as missing; for a found task whose model is not
                    // installed, the return value of DownloadManager.removeTask decides.
                    boolean missing = result == null || result.getId() == 0;
                    if (!missing && !modelInstalled) {
                        DownloadManager.getInstance(DownloadEnv.getAppContext());
                        missing = DownloadManager.removeTask(result);
                    }

                    if (missing) {
                        if (DownloadTaskManager.this.currentTask != null) {
                            DownloadManager.getInstance(DownloadEnv.getAppContext());
                            DownloadManager.clearNotification(DownloadTaskManager.this.currentTask.getId());
                        }

                        // Installed package with no task: a task is built from the model URL with
                        // status -3, so handleResult can report the installed state to the
                        // callbacks.
                        if (modelInstalled) {
                            if (DownloadTaskManager.this.currentTask == null) {
                                DownloadTaskManager.this.currentTask = (new DownloadInfo.Builder(DownloadTaskManager.this.currentModel.getUrl())).build();
                                DownloadTaskManager.this.currentTask.setStatus(-3);
                            }

                            tempHandler = DownloadTaskManager.this.taskHandler;
                            DownloadEnv.getAppContext();
                            tempHandler.handleResult(DownloadTaskManager.this.currentTask, DownloadTaskManager.this.getStatusRecorder(), DownloadTaskManager.this.callbacks);
                        } else {
                            // Missing and not installed: each callback gets onCancel and the
                            // current task is dropped.
                            if (!DownloadTaskManager.this.callbacks.isEmpty()) {
                                Iterator callbackIterator = DownloadTaskManager.this.callbacks.values().iterator();

                                while (callbackIterator.hasNext()) {
                                    DownloadStatusCallback callback = (DownloadStatusCallback) callbackIterator.next();
                                    callback.onCancel();
                                }
                            }

                            DownloadTaskManager.this.currentTask = null;
                        }
                    } else {
                        DownloadManager.getInstance(DownloadEnv.getAppContext());
                        DownloadManager.clearNotification(result.getId());
                        // A current task already at -4 or -1 is dropped; otherwise the result
                        // becomes current and receives progressListener.
                        if (DownloadTaskManager.this.currentTask != null && (DownloadTaskManager.this.currentTask.getStatus() == -4 || DownloadTaskManager.this.currentTask.getStatus() == -1)) {
                            DownloadTaskManager.this.currentTask = null;
                        } else {
                            DownloadTaskManager.this.currentTask = result;
                            DownloadManager.getInstance(DownloadEnv.getAppContext());
                            DownloadManager.setTaskListener(DownloadTaskManager.this.currentTask.getId(), DownloadTaskManager.this.progressListener);
                        }

                        DownloadTaskHandler taskHandler = DownloadTaskManager.this.taskHandler;
                        DownloadEnv.getAppContext();
                        // handleResult always gets the looked-up result, even when currentTask was
                        // just dropped.
                        taskHandler.handleResult(result, DownloadTaskManager.this.getStatusRecorder(), DownloadTaskManager.this.callbacks);
                    }

                    tempHandler = DownloadTaskManager.this.taskHandler;
                    DownloadStateRecorder recorder = DownloadTaskManager.this.getStatusRecorder();

                    // The reporting below runs only for ad models that are flagged to report.
                    if (!tempHandler.model.shouldReport() || !AdEventUtils.isAdModel(tempHandler.model)) {
                        return;
                    }

                    // file_status is sent once per session, with 1 when the recorder shows a
                    // downloading status and 2 otherwise.
                    if (!tempHandler.eventSent) {

                        // 上报文件状态事件
                        AdEventUtils.sendAdEvent(DownloadEnv.getAppContext(), "file_status", true, tempHandler.model.getId(), tempHandler.model.getLogExtra(), (recorder != null && StatusUtils.isDownloading(recorder.status)) ? 1L : 2L, tempHandler.model.getTag(), 2);
                        tempHandler.eventSent = true;
                    }

                    // Updates the stored entry keyed by the model id string with the ext value and
                    // force_update 1 after prepare(); any exception in this callback is printed
                    // and swallowed.
                    ContentValues updatevalues = new ContentValues();
                    updatevalues.put("ext_value", tempHandler.model.getExtValue());
                    updatevalues.put("force_update", 1);
                    DownloadEntryUpdater.prepare();
                    DownloadEntryUpdater.update(String.valueOf(tempHandler.model.getId()), updatevalues);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
