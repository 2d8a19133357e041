/*
 * Implements DownloadStorage mostly by forwarding to three collaborators taken from DownloadEnv
 * when the object is built: an in-memory task cache for live task state and control (pause,
 * resume, cancel, callbacks, records), a DAO for persisted task info and per-chunk progress rows,
 * and a service handler that starts and stops downloads and owns the foreground notification.
 * Calls to the cache and the handler check for null and fall back to doing nothing, false, 0 or
 * null. DAO calls are checked only in the list queries and getDownloadedBytes; the rest call it
 * directly. Ids from getTaskId key every later per-task call.
 */
package com.ap.x.t.android.download.cache2;

import android.app.Notification;
import android.text.TextUtils;

import com.ap.x.t.android.download.cache.DownloadDao;
import com.ap.x.t.android.download.cache.DownloadEnv;
import com.ap.x.t.android.download.cache.DownloadStatusCache;
import com.ap.x.t.android.download.cache.DownloadStorage;
import com.ap.x.t.android.sdk.download.cache.TaskScheduler;
import com.ap.x.t.android.aidl.depend.ApkNotifier;
import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.aidl.depend.DownloadOptions;
import com.ap.x.t.android.aidl.depend.TaskRecord;
import com.ap.x.t.android.exception.DownloadException;
import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.core.monitor.CallbackDispatcher;
import com.ap.x.t.android.sdk.download.process.ProcessUtils;
import com.ap.x.t.android.sdk.download.util.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public final class DownloadFacade implements DownloadStorage
{
	/**
	 * All three references are final and read once in the constructor, so a collaborator that
	 * DownloadEnv had not yet set up stays null for this object's whole life.
	 */
	private final BaseDownloadCache taskStore;
	private final DownloadDao taskDao;
	private final TaskScheduler serviceHandler;

	public DownloadFacade() {
		this(false);
	}

	/**
	 * compat marks the service side's storage (EngineFactory.getStorage(true)); in this process both
	 * sides run downloads through the one service handler.
	 */
	public DownloadFacade(boolean compat)
	{
		taskStore = DownloadEnv.getDownloadCache();
		taskDao = DownloadEnv.getDownloadDao();
		serviceHandler = DownloadEnv.getServiceHandler();
	}

	@Override
	public final int getTaskId(String url, String savePath) {
		// findInfo derives its id through the same call, so one url and savePath pair always maps
		// to the same task id here.
		return DownloadEnv.generateId(url, savePath);
	}

	@Override
	public final List<DownloadInfo> listByPath(String key) {
		// Returns null, not an empty list, when there is no DAO; the same holds for the other list
		// queries.
		return taskDao != null ? taskDao.findByUrl(key) : null;
	}

	@Override
	public final void clearAll() {
		// Only pauses the cache's active tasks; no stored info, chunk rows or files are removed.
		BaseDownloadCache tkCache = taskStore;
		if (tkCache != null) {
			List<Integer> taskIds = tkCache.getActiveIds();
			if (taskIds != null) {
				for (Integer taskId : taskIds) {
					tkCache.pause(taskId);
				}
			}
		}
	}

	@Override
	public final void pauseTask(int taskId) {
		if (taskStore != null) {
			taskStore.pause(taskId);
		}
	}

	@Override
	public final void setStatus(int type, int value) {
		// only type 1 is forwarded to the registered options
		if (DownloadEnv.getOptionsList() != null && type == 1) {
			// The list is read again for the loop, and null entries are skipped so one missing
			// listener does not stop the rest.
			for (DownloadOptions opt : DownloadEnv.getOptionsList()) {
				if (opt != null) opt.onStateChanged(value);
			}
		}
	}

	@Override
	public final void setThreadProgress(int taskId, int chunk, int subChunk, int value) {
		// The thread and chunk writers below assume the DAO exists and do not check it for null.
		taskDao.updateThreadProgress(taskId, chunk, subChunk, value);
	}

	@Override
	public final void setThreadOffset(int taskId, int chunk, int subChunk, long offset) {
		taskDao.updateThreadOffset(taskId, chunk, subChunk, offset);
	}

	@Override
	public final void setThreadLength(int taskId, int chunk, long offset) {
		taskDao.updateThreadLength(taskId, chunk, offset);
	}

	@Override
	public final void showNotification(int taskId, Notification notification) {
		if (serviceHandler != null) {
			// The task id is passed with the notification so the handler can tie the foreground
			// notification to that task.
			serviceHandler.startForeground(taskId, notification);
		}
	}

	@Override
	public final void setListener(int taskId, DownloadStatusListener callback) {
		if (taskStore != null) {
			taskStore.addCallback(taskId, callback);
		}
	}

	@Override
	public final void setTaskRecord(int taskId, TaskRecord record) {
		if (taskStore != null) {
			taskStore.setTaskRecord(taskId, record);
		}
	}

	@Override
	public final void setThreads(int taskId, List<DownloadChunk> chunks) {
		taskDao.insertThreads(taskId, chunks);
	}

	@Override
	public final void putCachedStatus(int taskId, boolean isLocal) {
		DownloadStatusCache.getInstance().putCachedStatus(taskId, isLocal);
	}

	@Override
	public final void setOptions(DownloadOptions option) {
		DownloadEnv.addOptions(option);
	}

	@Override
	public final void startDownload(DownloadConfig config) {
		// With no handler, the failure goes to the config's own notifier as error 1003, carrying
		// the info's current status or 0 when info is missing; a null config is dropped without
		// any report.
		if (serviceHandler != null) {
			serviceHandler.startDownload(config);
		} else if (config != null) {
			CallbackDispatcher.dispatch(config.notifier, config.info, new DownloadException(1003, "downloadServiceHandler is null"), config.info != null ? config.info.getStatus() : 0);
		}
	}

	@Override
	public final void saveThread(DownloadChunk chunkInfo) {
		taskDao.insertThread(chunkInfo);
	}

	@Override
	public final void removeByUrls(List<String> taskPkgs) {
		if (taskStore != null) {
			// The package list goes to the cache's restartTasks, not to a delete.
			taskStore.restartTasks(taskPkgs);
		}
	}

	@Override
	public final void setNotifyEnabled(boolean cleanNotify, boolean removeNotification) {
		if (serviceHandler != null) {
			// Only removeNotification reaches stopForeground.
			serviceHandler.stopForeground(removeNotification);
		}
	}

	@Override
	public final boolean removeInfo(DownloadInfo taskInfo) {
		if (taskInfo == null) {
			return false;
		}
		// The file is deleted based on the task's status, save path and name; the cached data is
		// cleared only when that delete succeeds, so a failed delete leaves the cache as it was.
		boolean success = DownloadUtils.deleteDownloadFile(taskInfo.getStatus(), taskInfo.savePath, taskInfo.name);
		if (success) {
			markCompleted(taskInfo.getId());
		}
		return success;
	}

	@Override
	public final DownloadInfo findInfo(String url, String savePath) {
		// This reads the in-memory cache, not the DAO, so a task that is only persisted is not
		// found here.
		return getInfoById(DownloadEnv.generateId(url, savePath));
	}

	@Override
	public final List<DownloadInfo> listByTarget(String key) {
		return taskDao != null ? taskDao.findAllByUrl(key) : null;
	}

	@Override
	public final void stopTask(int taskId) {
		if (taskStore != null) {
			taskStore.cancel(taskId);
		}
	}

	@Override
	public final void removeListener(int taskId, DownloadStatusListener callback) {
		if (taskStore != null) {
			taskStore.removeCallback(taskId, callback);
		}
	}

	@Override
	public final void addThreads(int taskId, List<DownloadChunk> chunks) {
		taskDao.updateThreads(taskId, chunks);
	}

	@Override
	public final void stopDownload(DownloadConfig config) {
		if (serviceHandler != null) {
			serviceHandler.stopDownload(config);
		}
	}

	@Override
	public final void updateInfo(DownloadInfo taskInfo) {
		taskDao.updateInfo(taskInfo);
	}

	@Override
	public final boolean isServiceAlive() {
		return DownloadEnv.isServiceAlive();
	}

	@Override
	public final List<DownloadInfo> listByTag(String key) {
		return taskDao != null ? taskDao.findAllByPath(key) : null;
	}

	@Override
	public final void release() {
	}

	@Override
	public final boolean isRunning(int taskId) {
		return taskStore != null ? taskStore.isDownloading(taskId) : false;
	}

	@Override
	public final boolean saveInfo(DownloadInfo taskInfo) {
		return taskDao.saveInfo(taskInfo);
	}

	@Override
	public final List<DownloadInfo> listByUrl(String packageName) {
		BaseDownloadCache tkCache = taskStore;
		ArrayList<DownloadInfo> infos = null;
		if (tkCache != null) {
			// A null or empty package name gives null, as a missing cache does; otherwise the
			// result is a list, possibly empty.
			if (TextUtils.isEmpty(packageName)) {
				return null;
			}
			infos = new ArrayList<DownloadInfo>();
			// Only active tasks are scanned; for example, with active ids 5 and 9 where only task
			// 9's info has the matching packageName, the result holds just task 9's info.
			for (Integer taskId : tkCache.getActiveIds()) {
				DownloadInfo info = tkCache.getDownloadInfo(taskId);
				if (info != null && packageName.equals(info.packageName)) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	@Override
	public final void resetTask(int taskId) {
		if (taskStore != null) {
			taskStore.restart(taskId);
		}
	}

	@Override
	public final boolean isInitialized() {
		return taskDao.isEmpty();
	}

	@Override
	public final void close() {
		// Deletes every DAO record rather than releasing resources; release above does nothing.
		taskDao.deleteAll();
	}

	@Override
	public final void startTask(int taskId) {
		if (taskStore != null) {
			taskStore.resume(taskId);
		}
	}

	@Override
	public final long getDownloadedBytes(int taskId) {
		if (taskDao == null) {
			return 0;
		}
		DownloadInfo info = taskDao.getInfo(taskId);
		if (info == null) {
			return 0;
		}
		// A chunkCount of 0 or 1 means one stream, so the info's total byte count is returned as
		// is.
		int chunkCount = info.chunkCount;
		if (chunkCount <= 1) {
			return info.getTotalBytes();
		}
		List<DownloadChunk> chunks = taskDao.getThreads(taskId);
		// Chunk rows are summed only when their count matches the info; for example chunkCount 3
		// with just 2 stored rows gives 0. A missing DAO or info also gives 0, so 0 does not by
		// itself mean nothing was downloaded.
		if (chunks != null && chunks.size() == chunkCount) {
			return DownloadUtils.calculateTotalBytes(chunks);
		}
		return 0;
	}

	@Override
	public final boolean hasTasks() {
		// True only when the cache holds at least one active id.
		return taskStore != null && !taskStore.getActiveIds().isEmpty();
	}

	@Override
	public final int getTaskStatus(int taskId) {
		if (taskStore == null) {
			return 0;
		}
		DownloadInfo info = taskStore.getDownloadInfo(taskId);
		// 0 stands for both a missing cache and a task the cache does not know.
		return info != null ? info.getStatus() : 0;
	}

	@Override
	public final boolean isTaskActive(int taskId) {
		return taskStore != null ? taskStore.isTaskActive(taskId) : false;
	}

	@Override
	public final DownloadInfo getInfoById(int taskId) {
		BaseDownloadCache downloadCache = taskStore;
		return (downloadCache != null) ? downloadCache.getDownloadInfo(taskId) : null;
	}

	@Override
	public final List<DownloadChunk> listThreads(int taskId) {
		return taskDao.getThreads(taskId);
	}

	@Override
	public final void markCompleted(int taskId) {
		if (taskStore != null) {
			// removeInfo calls this after a successful file delete to drop the task's data from
			// the cache.
			taskStore.clearDownloadData(taskId);
		}
	}

	@Override
	public final void clearNotification(int taskId) {
		if (taskStore != null) {
			taskStore.removeTask(taskId);
		}
	}

	@Override
	public final void retryTask(int taskId) {
		if (taskStore != null) {
			taskStore.forceStart(taskId);
		}
	}

	@Override
	public final void removeFromQueue(int taskId) {
		if (taskStore != null) {
			taskStore.stop(taskId);
		}
	}

	@Override
	public final void killProcess(int pid) {
		ProcessUtils.killProcess(pid);
	}

	@Override
	public final boolean canResume(int taskId) {
		return taskStore != null ? taskStore.canResume(taskId) : false;
	}

	@Override
	public final int getCachedStatus(int taskId) {
		// Reads the same process-wide singleton that putCachedStatus writes.
		return DownloadStatusCache.getInstance().getCachedStatus(taskId);
	}

	@Override
	public final boolean removeStoredInfo(int taskId) {
		// Removes only the stored info; removeThreads drops only the chunk rows and
		// removeInfoAndThreads drops both.
		return taskDao.removeInfo(taskId);
	}

	@Override
	public final void removeThreads(int taskId) {
		taskDao.removeThreads(taskId);
	}

	@Override
	public final boolean removeInfoAndThreads(int taskId) {
		return taskDao.removeInfoAndThreads(taskId);
	}

	@Override
	public final TaskRecord getTaskRecord(int taskId) {
		return taskStore != null ? taskStore.getTaskRecord(taskId) : null;
	}

	@Override
	public final ApkNotifier getQueueItem(int taskId) {
		// Returns the notifier the cache keeps for the task, or null without a cache.
		return taskStore != null ? taskStore.getNotifier(taskId) : null;
	}
}
