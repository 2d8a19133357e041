/*
 * Keeps download records and their chunk lists in memory for the DownloadDao interface, using two
 * SparseArrays: one holds DownloadInfo keyed by download id, the other holds chunk lists keyed by
 * each chunk's own id. The mark methods fetch a record through getInfo, change its status, byte
 * count or flags in place and return that same object, or null for an unknown id. The find methods
 * scan the record map under its lock and filter on the url field and status. Chunk lists are
 * rebuilt by updateThreads, which drops a list and then re-adds every chunk and child through
 * updateThread.
 */
package com.ap.x.t.android.download.cache2;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.core.constants.StatusUtils;
import com.ap.x.t.android.download.cache.DownloadDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskCache implements DownloadDao {
    /**
     * Download records keyed by download id; each read and write of it here sits in a synchronized
     * block on this array itself.
     */
    final SparseArray<DownloadInfo> taskMap = new SparseArray<>();
    /**
     * Chunk lists keyed by DownloadChunk.id. updateThread and removeThreads change it under the
     * instance lock, deleteAll clears it under the taskMap lock, and getThreads reads it with no
     * lock.
     */
    final SparseArray<List<DownloadChunk>> subTaskMap = new SparseArray<>();

    /**
     * Sets status 2 on the cached record; the object returned is the one held in the map, so the
     * caller and the cache share the change.
     */
    @Override
    public final DownloadInfo markStarted(int id) {
        DownloadInfo downloadInfo = getInfo(id);
        if (downloadInfo != null) {
            downloadInfo.setStatus(2);
        }
        return downloadInfo;
    }

    /**
     * Writes index onto the cached record and returns it, or returns null with no change when
     * originalId has no record.
     */
    @Override
    public final DownloadInfo findByTaskAndIndex(int originalId, int index) {
        DownloadInfo downloadInfo = getInfo(originalId);
        if (downloadInfo != null) {
            downloadInfo.index = index;
        }
        return downloadInfo;

    }

    @Override
    public final DownloadInfo markProgress(int id, long curBytes) {
        DownloadInfo downloadInfo = getInfo(id);
        if (downloadInfo != null) {
            downloadInfo.setCurrentBytes(curBytes, false);
            // Status becomes 4 only when it is not -3, -2 or -4 and StatusUtils.isDownloading
            // rejects it; e.g. a record at -2 after markPaused keeps -2 when new bytes arrive,
            // while one at 1 after markPrepared moves to 4 if isDownloading(1) is false.
            if (downloadInfo.getStatus() != -3 && downloadInfo.getStatus() != -2 && !StatusUtils.isDownloading(downloadInfo.getStatus())
                    && downloadInfo.getStatus() != -4) {
                downloadInfo.setStatus(4);
            }
        }
        return downloadInfo;

    }

    @Override
    public final DownloadInfo saveResponseInfo(int downloadId, long downloadSize, String eTag, String filename) {
        DownloadInfo downloadInfo = getInfo(downloadId);
        if (downloadInfo != null) {
            // Total size and eTag are overwritten on every call, even when the new values are
            // null.
            downloadInfo.totalBytes = downloadSize;
            downloadInfo.eTag = eTag;
            // An existing name is kept; the response filename only fills a name that is empty, so
            // a record already named "a.apk" keeps that name.
            if (TextUtils.isEmpty(downloadInfo.name) && !TextUtils.isEmpty(filename)) {
                downloadInfo.name = filename;
            }
            // Status 3 is set after the response fields, whatever the status was before.
            downloadInfo.setStatus(3);
        }
        return downloadInfo;

    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    /**
     * Upserts the record through saveInfo and drops its result.
     */
    @Override
    public final void updateInfo(DownloadInfo downloadTaskInfo) {
        saveInfo(downloadTaskInfo);
    }

    /**
     * Stores the bytes reached, sets status -1 and clears active; findAllByPath later selects
     * records in this status.
     */
    @Override
    public final DownloadInfo markFailed(int id, long curBytes) {
        DownloadInfo downloadInfo = getInfo(id);
        if (downloadInfo != null) {
            downloadInfo.setCurrentBytes(curBytes, false);
            downloadInfo.setStatus(-1);
            downloadInfo.active = false;
        }
        return downloadInfo;
    }

    /**
     * Besides returning the record, sets its status to 5 and clears active; an unknown id gives
     * null and changes nothing.
     */
    @Override
    public final DownloadInfo findByIdOrNull(int id) {
        DownloadInfo downloadInfo = getInfo(id);
        if (downloadInfo != null) {
            downloadInfo.setStatus(5);
            downloadInfo.active = false;
        }
        return downloadInfo;

    }

    @Override
    public final void insertThreads(int taskId, List<DownloadChunk> chunks) {

    }

    /**
     * Returns null for an empty url or an empty map; otherwise a list, possibly empty, of records
     * whose url equals the argument and whose status is -3, the value markSucceeded sets.
     */
    @Override
    public final List<DownloadInfo> findAllByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        synchronized (taskMap) {
            if (taskMap.size() == 0) {
                return null;
            }
            List<DownloadInfo> ret = new ArrayList<>();
            for (int i = 0; i < taskMap.size(); i++) {
                DownloadInfo info = taskMap.get(taskMap.keyAt(i));
                if (info != null && !TextUtils.isEmpty(info.url)
                        && info.url.equals(url)
                        && info.getStatus() == -3) {
                    ret.add(info);
                }
            }
            return ret;
        }
    }

    /**
     * Compares each record's url field with path; a match is kept only at status -1, -2, -7, -4 or
     * -5, which covers the values markFailed, markPaused and markIntercepted set. Empty path or
     * empty map gives null.
     */
    @Override
    public final List<DownloadInfo> findAllByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        synchronized (taskMap) {
            if (taskMap.size() == 0) {
                return null;
            }
            List<DownloadInfo> ret = new ArrayList<>();
            for (int i = 0; i < taskMap.size(); i++) {
                DownloadInfo info = taskMap.get(taskMap.keyAt(i));
                if (info != null
                        && !TextUtils.isEmpty(info.url)
                        && info.url.equals(path)) {
                    int status = info.getStatus();
                    if (status == -1 || status == -2 || status == -7 || status == -4 || status == -5) {
                        ret.add(info);
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Sets status 1; a later markProgress can move it on to 4.
     */
    @Override
    public final DownloadInfo markPrepared(int id) {
        DownloadInfo downloadInfo = getInfo(id);
        if (downloadInfo != null) {
            downloadInfo.setStatus(1);
        }
        return downloadInfo;
    }

    /**
     * Same null rules as findAllByUrl, but keeps url matches whose status
     * StatusUtils.isDownloading accepts.
     */
    @Override
    public final List<DownloadInfo> findByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        synchronized (taskMap) {
            if (taskMap.size() == 0) {
                return null;
            }
            List<DownloadInfo> ret = new ArrayList<>();
            for (int i = 0; i < taskMap.size(); i++) {
                DownloadInfo info = taskMap.get(taskMap.keyAt(i));
                if (info != null && !TextUtils.isEmpty(info.url)
                        && info.url.equals(url)
                        && StatusUtils.isDownloading(info.getStatus())) {
                    ret.add(info);
                }
            }
            return ret;
        }
    }

    /**
     * Sets status -7 without touching bytes or active.
     */
    @Override
    public final DownloadInfo markIntercepted(int id) {
        DownloadInfo downloadInfo = getInfo(id);
        if (downloadInfo != null) {
            downloadInfo.setStatus(-7);
        }
        return downloadInfo;
    }

    /**
     * Stores the final byte count, sets status -3 and clears both active and pendingCompletion,
     * which makes the record visible to findAllByUrl.
     */
    @Override
    public final DownloadInfo markSucceeded(int id, long curBytes) {
        DownloadInfo downloadInfo = getInfo(id);
        if (downloadInfo != null) {
            downloadInfo.setCurrentBytes(curBytes, false);
            downloadInfo.setStatus(-3);
            downloadInfo.active = false;
            downloadInfo.pendingCompletion = false;
        }
        return downloadInfo;

    }

    /**
     * Stores bytes and sets status -2 while leaving active as it was; markProgress keeps -2 after
     * this.
     */
    @Override
    public final DownloadInfo markPaused(int id, long curBytes) {
        DownloadInfo downloadInfo = getInfo(id);
        if (downloadInfo != null) {
            downloadInfo.setCurrentBytes(curBytes, false);
            downloadInfo.setStatus(-2);
        }
        return downloadInfo;
    }

    @Override
    public final void insertThread(DownloadChunk chunk) {

    }

    @Override
    public final void updateThreadProgress(int taskId, int chunkIndex, int hostChunkIndex, int newChunkIndex) {
    }

    /**
     * Only the first top-level chunk whose index equals hostChunkIndex is examined, and the
     * search ends there whether or not a child matches. Within it, only the first child whose
     * index equals chunkIndex gets the offset.
     */
    @Override
    public final void updateThreadOffset(int taskId, int chunkIndex, int hostChunkIndex, long offset) {
        // The list comes straight from getThreads, so the offset is set on the cached chunk
        // objects themselves.
        List<DownloadChunk> chunks = getThreads(taskId);
        if (chunks != null) {
            Iterator<DownloadChunk> iterator = chunks.iterator();
            //noinspection WhileLoopReplaceableByForEach
            while (iterator.hasNext()) {
                DownloadChunk hostChunk = iterator.next();
                if (hostChunk != null && hostChunk.chunkIndex == hostChunkIndex
                        && hostChunk.hasChildChunks()) {
                    if (hostChunk.childChunks != null) {
                        Iterator<DownloadChunk> childIterator = hostChunk.childChunks.iterator();
                        //noinspection WhileLoopReplaceableByForEach
                        while (childIterator.hasNext()) {
                            DownloadChunk chunk = childIterator.next();
                            if (chunk != null && chunk.chunkIndex == chunkIndex) {
                                chunk.setOffset(offset);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void updateThreads(int downloadId, List<DownloadChunk> downloadChunks) {
        // A null list leaves the cache unchanged; otherwise the old list for downloadId is dropped
        // first so chunks are not appended twice.
        if (downloadChunks != null) {
            removeThreads(downloadId);
            for (DownloadChunk downloadChunk : downloadChunks) {
                if (downloadChunk != null) {
                    // updateThread files each chunk under its own id, so a host and then its
                    // children are appended in order; children sharing the host's id end up in the
                    // same flat list right after it.
                    updateThread(downloadChunk);
                    if (downloadChunk.hasChildChunks()) {
                        List<DownloadChunk> childs = downloadChunk.childChunks;
                        for (DownloadChunk child : childs) {
                            updateThread(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches top-level chunks only, comparing index against chunkIndex; the first hit gets the
     * given offset, and nothing changes when none matches.
     */
    @Override
    public final void updateThreadLength(int taskId, int chunkIndex, long offset) {
        List<DownloadChunk> downloadChunks = getThreads(taskId);
        if (downloadChunks != null) {
            Iterator<DownloadChunk> iterator = downloadChunks.iterator();
            while (iterator.hasNext()) {
                DownloadChunk downloadChunk = iterator.next();
                if (downloadChunk != null && downloadChunk.chunkIndex == chunkIndex) {
                    downloadChunk.setOffset(offset);
                    break;
                }
            }
        }

    }

    /**
     * Returns the live list held in the map, or null when no chunk was filed under downloadId;
     * changing that list changes the cache.
     */
    @Override
    public final List<DownloadChunk> getThreads(int downloadId) {
        return subTaskMap.get(downloadId);
    }

    /**
     * Always returns true, whether or not a record existed, and leaves any chunk list in
     * subTaskMap.
     */
    @Override
    public final boolean removeInfo(int downloadId) {
        synchronized (taskMap) {
            taskMap.remove(downloadId);
            return true;
        }
    }

    @Override
    public synchronized final void removeThreads(int downloadId) {
        subTaskMap.remove(downloadId);
    }

    /**
     * Appends to the list for the chunk's own id, creating it on first use; a null chunk throws
     * NullPointerException when its id is read, and adding the same chunk twice lists it twice.
     */
    @Override
    public final synchronized void updateThread(DownloadChunk downloadChunk) {
        int key = downloadChunk.id;
        List<DownloadChunk> chunkList = subTaskMap.get(key);
        if (chunkList == null) {
            chunkList = new ArrayList<>();
            subTaskMap.put(key, chunkList);
        }
        chunkList.add(downloadChunk);
    }

    /**
     * Takes the taskMap lock for the record and then the instance lock for the chunks, one after
     * the other; always returns true.
     */
    @Override
    public final boolean removeInfoAndThreads(int downloadId) {
        removeInfo(downloadId);
        removeThreads(downloadId);
        return true;
    }

    /**
     * Upsert that returns true when a record already existed under the same id and false for a new
     * id; e.g. saving id 5 twice returns false then true, and the second object replaces the
     * first. A null argument returns true and leaves the map as it is.
     */
    @Override
    public final boolean saveInfo(DownloadInfo downloadTaskInfo) {
        boolean hasAlready = false;
        if (downloadTaskInfo != null) {
            synchronized (taskMap) {
                DownloadInfo downloadTaskInfoOld = taskMap.get(downloadTaskInfo.getId());
                if (downloadTaskInfoOld != null) {
                    hasAlready = true;
                }
                taskMap.put(downloadTaskInfo.getId(), downloadTaskInfo);
                return hasAlready;
            }
        } else {
            return true;
        }
    }

    @Override
    public final void deleteAll() {
        // Both maps are cleared while holding only the taskMap lock.
        synchronized (taskMap) {
            taskMap.clear();
            subTaskMap.clear();
        }
    }

    /**
     * Only looks the record up and never removes it; an unknown id gives null. The methods
     * above rely on this to change the cached record in place.
     */
    @Override
    public final DownloadInfo getInfo(int downloadId) {
        DownloadInfo downloadTaskInfo = null;
        synchronized (taskMap) {
            // Any exception from the lookup is printed and the method returns null, as for a
            // missing id.
            try {
                downloadTaskInfo = taskMap.get(downloadId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downloadTaskInfo;
    }

}
