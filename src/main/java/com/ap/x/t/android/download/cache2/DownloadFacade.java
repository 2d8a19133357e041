package com.ap.x.t.android.download.cache2;

import android.app.Notification;
import android.text.TextUtils;

import com.ap.x.t.android.download.cache.DownloadDao;
import com.ap.x.t.android.download.cache.DownloadEnv;
import com.ap.x.t.android.download.cache.DownloadStatusCache;
import com.ap.x.t.android.download.cache.DownloadStorage;
import com.ap.x.t.android.sdk.download.cache.TaskScheduler;
import com.ap.x.t.android.aidl.depend.ApkNotifier;
import com.ap.x.t.android.aidl.depend.DownloadCallback2;
import com.ap.x.t.android.aidl.depend.DownloadOptions;
import com.ap.x.t.android.aidl.depend.TaskRecord;
import com.ap.x.t.android.exception.DownloadException;
import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.sdk.download.monitor.CallbackDispatcher;
import com.ap.x.t.android.sdk.download.process.ProcessUtils;
import com.ap.x.t.android.sdk.download.util.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Delegates task control to the download cache, chunk and record persistence to the dao, and
 * service work to the scheduler. All three come from DownloadEnv once, at construction. Cache and
 * scheduler calls do nothing, or return a neutral value, when the field is null.
 */
public final class DownloadFacade implements DownloadStorage
{
	private final BaseDownloadCache taskStore;
	private final DownloadDao taskDao;
	private final TaskScheduler serviceHandler;

	public DownloadFacade() {
		this(false);
	}

	/**
	 * compat selects the compat service handler; the no-argument constructor uses the regular one.
	 */
	public DownloadFacade(boolean compat)
	{
		taskStore = DownloadEnv.getDownloadCache();
		taskDao = DownloadEnv.getDownloadDao();
		serviceHandler = compat ? DownloadEnv.getCompatServiceHandler() : DownloadEnv.getServiceHandler();
	}

	/**
	 * The id is derived from url and savePath together, so the same pair always maps to the same
	 * task, as getDownloadInfo relies on.
	 */
	@Override
	public final int getDownloadId(String url, String savePath) {
		return DownloadEnv.generateId(url, savePath);
	}

	@Override
	public final List<DownloadInfo> loadDownloadInfos(String key) {
		if (taskDao != null) {
			taskDao.loadDownloadInfos(key);
		}
		return null;
	}

	/**
	 * The id list is read once, and each id in it is paused in turn. A null list pauses nothing.
	 */
	@Override
	public final void pauseAll() {
		BaseDownloadCache tkCache = taskStore;
		if (tkCache != null) {
			List<Integer> taskIds = tkCache.getAllDownloadIds();
			if (taskIds != null) {
				for (Integer taskId : taskIds) {
					tkCache.pause(taskId);
				}
			}
		}
	}

	@Override
	public final void pause(int taskId) {
		if (taskStore != null) {
			taskStore.pause(taskId);
		}
	}

	@Override
	public final void onStateChanged(int type, int value) {
		// only type 1 is forwarded to the registered options
		if (DownloadEnv.getOptionsList() != null && type == 1) {
			for (DownloadOptions opt : DownloadEnv.getOptionsList()) {
				if (opt != null) opt.onStateChanged(value);
			}
		}
	}

	@Override
	public final void updateSubChunk(int taskId, int chunk, int subChunk, int value) {
		taskDao.updateSubChunk(taskId, chunk, subChunk, value);
	}

	@Override
	public final void updateSubChunkOffset(int taskId, int chunk, int subChunk, long offset) {
		taskDao.updateSubChunkOffset(taskId, chunk, subChunk, offset);
	}

	@Override
	public final void updateChunkOffset(int taskId, int chunk, long offset) {
		taskDao.updateChunkOffset(taskId, chunk, offset);
	}

	@Override
	public final void startForeground(int taskId, Notification notification) {
		if (serviceHandler != null) {
			serviceHandler.startForeground(taskId, notification);
		}
	}

	@Override
	public final void addCallback(int taskId, DownloadCallback2 callback) {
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
	public final void saveChunks(int taskId, List<DownloadChunk> chunks) {
		taskDao.saveChunks(taskId, chunks);
	}

	@Override
	public final void setSilent(int taskId, boolean isSilent) {
		DownloadStatusCache.getInstance().setSilent(taskId, isSilent);
	}

	@Override
	public final void addOptions(DownloadOptions option) {
		DownloadEnv.addOptions(option);
	}

	/**
	 * Without a scheduler the request is not dropped silently: a 1003 failure goes to the config's
	 * monitor, carrying the record's current status or 0 when there is no record. A null config
	 * with no scheduler does nothing.
	 */
	@Override
	public final void startDownload(DownloadConfig config) {
		if (serviceHandler != null) {
			serviceHandler.startDownload(config);
		} else if (config != null) {
			CallbackDispatcher.reportFailure(config.monitor, config.downloadInfo, new DownloadException(1003, "downloadServiceHandler is null"), config.downloadInfo != null ? config.downloadInfo.getStatus() : 0);
		}
	}

	@Override
	public final void addChunk(DownloadChunk chunkInfo) {
		taskDao.addChunk(chunkInfo);
	}

	@Override
	public final void restartTasks(List<String> taskPkgs) {
		if (taskStore != null) {
			taskStore.restartTasks(taskPkgs);
		}
	}

	/**
	 * Only removeNotification is passed on to the scheduler.
	 */
	@Override
	public final void stopForeground(boolean cleanNotify, boolean removeNotification) {
		if (serviceHandler != null) {
			serviceHandler.stopForeground(removeNotification);
		}
	}

	/**
	 * Cached data is cleared only after the file is actually deleted, so a failed deletion leaves
	 * the task's record in place.
	 */
	@Override
	public final boolean deleteDownloadFile(DownloadInfo taskInfo) {
		if (taskInfo == null) {
			return false;
		}
		boolean success = DownloadUtils.deleteDownloadFile(taskInfo.getStatus(), taskInfo.savePath, taskInfo.name);
		if (success) {
			clearDownloadData(taskInfo.getId());
		}
		return success;
	}

	@Override
	public final DownloadInfo getDownloadInfo(String url, String savePath) {
		return taskInfo(DownloadEnv.generateId(url, savePath));
	}

	@Override
	public final List<DownloadInfo> getDownloadInfos(String key) {
		return taskDao != null ? taskDao.getDownloadInfos(key) : null;
	}

	@Override
	public final void cancel(int taskId) {
		if (taskStore != null) {
			taskStore.cancel(taskId);
		}
	}

	@Override
	public final void removeCallback(int taskId, DownloadCallback2 callback) {
		if (taskStore != null) {
			taskStore.removeCallback(taskId, callback);
		}
	}

	@Override
	public final void updateChunks(int taskId, List<DownloadChunk> chunks) {
		taskDao.updateChunks(taskId, chunks);
	}

	@Override
	public final void stopDownload(DownloadConfig config) {
		if (serviceHandler != null) {
			serviceHandler.stopDownload(config);
		}
	}

	@Override
	public final void updateDownloadInfo(DownloadInfo taskInfo) {
		taskDao.updateDownloadInfo(taskInfo);
	}

	@Override
	public final boolean isServiceAlive() {
		return DownloadEnv.isServiceAlive();
	}

	@Override
	public final List<DownloadInfo> findDownloadInfos(String key) {
		return taskDao != null ? taskDao.findDownloadInfos(key) : null;
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean isDownloading(int taskId) {
		return taskStore != null ? taskStore.isDownloading(taskId) : false;
	}

	@Override
	public final boolean saveDownloadInfo(DownloadInfo taskInfo) {
		return taskDao.saveDownloadInfo(taskInfo);
	}

	/**
	 * Returns null when there is no cache or the package name is empty; otherwise returns a list,
	 * possibly empty. A record with a null package name never matches.
	 */
	@Override
	public final List<DownloadInfo> getDownloadInfosByPackage(String packageName) {
		BaseDownloadCache tkCache = taskStore;
		ArrayList<DownloadInfo> infos = null;
		if (tkCache != null) {
			if (TextUtils.isEmpty(packageName)) {
				return null;
			}
			infos = new ArrayList<DownloadInfo>();
			// Matching uses the cached records, not the dao, so only tasks known to the cache are
			// returned.
			for (Integer taskId : tkCache.getAllDownloadIds()) {
				DownloadInfo info = tkCache.getDownloadInfo(taskId);
				if (info != null && packageName.equals(info.packageName)) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	@Override
	public final void restart(int taskId) {
		if (taskStore != null) {
			taskStore.restart(taskId);
		}
	}

	@Override
	public final boolean isCacheReady() {
		return taskDao.isCacheReady();
	}

	@Override
	public final void initCache() {
		taskDao.initCache();
	}

	@Override
	public final void resume(int taskId) {
		if (taskStore != null) {
			taskStore.resume(taskId);
		}
	}

	/**
	 * Reports 0 when the total cannot be known: no dao, no stored record, or a multi-chunk task
	 * whose stored chunks don't match its chunk count. For example, chunkCount 3 with only 2
	 * chunks stored gives 0 rather than a partial total.
	 */
	@Override
	public final long getTotalBytes(int taskId) {
		if (taskDao == null) {
			return 0;
		}
		DownloadInfo info = taskDao.getDownloadInfo(taskId);
		if (info == null) {
			return 0;
		}
		int chunkCount = info.chunkCount;
		// A single-chunk or unchunked task keeps its total on the record itself.
		if (chunkCount <= 1) {
			return info.getTotalBytes();
		}
		List<DownloadChunk> chunks = taskDao.getChunks(taskId);
		if (chunks != null && chunks.size() == chunkCount) {
			return DownloadUtils.calculateTotalBytes(chunks);
		}
		return 0;
	}

	@Override
	public final boolean isServiceProcess() {
		return false;
	}

	/**
	 * 0 is returned both for a missing cache and for an unknown task, so callers cannot tell these
	 * apart from a task whose status is 0.
	 */
	@Override
	public final int getStatus(int taskId) {
		if (taskStore == null) {
			return 0;
		}
		DownloadInfo info = taskStore.getDownloadInfo(taskId);
		return info != null ? info.getStatus() : 0;
	}

	@Override
	public final boolean isActive(int taskId) {
		return taskStore != null ? taskStore.isActive(taskId) : false;
	}

	@Override
	public final DownloadInfo taskInfo(int taskId) {
		BaseDownloadCache downloadCache = taskStore;
		return (downloadCache != null) ? downloadCache.getDownloadInfo(taskId) : null;
	}

	@Override
	public final List<DownloadChunk> getChunks(int taskId) {
		return taskDao.getChunks(taskId);
	}

	@Override
	public final void clearDownloadData(int taskId) {
		if (taskStore != null) {
			taskStore.clearDownloadData(taskId);
		}
	}

	@Override
	public final void removeTask(int taskId) {
		if (taskStore != null) {
			taskStore.removeTask(taskId);
		}
	}

	@Override
	public final void forceStart(int taskId) {
		if (taskStore != null) {
			taskStore.forceStart(taskId);
		}
	}

	@Override
	public final void stop(int taskId) {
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
	public final int getSilentState(int taskId) {
		return DownloadStatusCache.getInstance().getSilentState(taskId);
	}

	@Override
	public final boolean deleteDownloadInfo(int taskId) {
		return taskDao.deleteDownloadInfo(taskId);
	}

	@Override
	public final void deleteChunks(int taskId) {
		taskDao.deleteChunks(taskId);
	}

	@Override
	public final boolean deleteDownloadData(int taskId) {
		return taskDao.deleteDownloadData(taskId);
	}

	@Override
	public final TaskRecord getTaskRecord(int taskId) {
		return taskStore != null ? taskStore.getTaskRecord(taskId) : null;
	}

	@Override
	public final ApkNotifier getApkNotifier(int taskId) {
		return taskStore != null ? taskStore.getNotifier(taskId) : null;
	}
}
