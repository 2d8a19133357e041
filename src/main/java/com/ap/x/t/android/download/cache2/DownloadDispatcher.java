/*
 * Keeps download infos and chunk lists in an in-memory TaskCache and mirrors changes to persistent
 * storage. Writes go to a DownloadStorage from EngineFactory when the storage service is enabled
 * and one is returned, and to the local DownloadStore otherwise; reads are served from the cache
 * alone. markStarted queues a message keyed by the task id on a private handler thread, and when
 * that message runs the task's info and chunks are written out and the id joins activeIds, which
 * gates several later writes. markFailed, markSucceeded and markPaused cancel a still-queued
 * message, wait if the handler is writing that same id, persist the final info and drop the id
 * from activeIds. Once the startup reload finishes, a delayed main-thread message hands tasks with
 * a listed mime type to the prefetcher.
 */
package com.ap.x.t.android.download.cache2;

import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.constant.DownloadState;
import com.ap.x.t.android.downloadlib.utils.WeakHandler;
import com.ap.x.t.android.download.util.ChunkUtils;
import com.ap.x.t.android.download.cache.DownloadDao;
import com.ap.x.t.android.download.cache.DownloadEnv;
import com.ap.x.t.android.download.cache.DownloadPrefetcher;
import com.ap.x.t.android.download.cache.DownloadStorage;
import com.ap.x.t.android.download.db.DownloadStore;
import com.ap.x.t.android.download.db.TaskCallback;
import com.ap.x.t.android.download.db.TaskReloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

public class DownloadDispatcher implements Handler.Callback,DownloadDao{

    /**
     * Id the handler thread is writing out right now, or 0 when it is idle; parkIfRunning compares
     * against it to decide whether to wait.
     */
    private final AtomicInteger runningId = new AtomicInteger();
    /**
     * Main-thread callback for message 1, which postDispatchMessage sends; it moves
     * dispatchPending onto the common executor so the map scan does not run on the main thread,
     * and logs anything it throws.
     */
    private WeakHandler.HandlerCallback messageCallback = new WeakHandler.HandlerCallback() {
        @Override
        public final void handleMessage(Message msg) {
            if(msg.what == 1){
                DownloadEnv.getCommonExecutor().execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            dispatchPending();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };
    private WeakHandler mainHandler = null;
    private Handler handler;
    /**
     * Caller waiting inside parkIfRunning; the finally block of handleMessage clears it and
     * unparks that thread.
     */
    private volatile Thread parkedThread;
    /**
     * Held for the whole park, so a second caller blocks on this monitor and only one thread at a
     * time is registered in parkedThread.
     */
    private final Object parkLock = new Object();
    /**
     * Cache that answers every read; TaskReloader fills its taskMap and subTaskMap at startup.
     */
    public final TaskCache store  = new TaskCache();
    public final DownloadStore fallbackStore;
    /**
     * Ids whose info and chunks the handler thread has written out; offset, length,
     * thread-removal, prepared, intercepted and non-forced info writes are skipped for ids not
     * listed here.
     */
    private final List<Integer> activeIds = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Set by the reload callback on the db executor and read on other threads, hence volatile.
     */
    public volatile boolean initialized = false;

    /**
     * The state stays INITIALIZING until TaskReloader calls back. If there is no db executor,
     * initialized never becomes true, and isEmpty and dispatchPending keep returning early.
     */
    public DownloadDispatcher(){
        this.fallbackStore = new DownloadStore();
        mainHandler = new WeakHandler(Looper.getMainLooper(),messageCallback);
        DownloadEnv.setDbState(DownloadState.INITIALIZING);
        final DownloadStore downloadStore = this.fallbackStore;
        // TaskReloader fills the cache's taskMap and subTaskMap directly, so they must be taken
        // after store is constructed.
        final SparseArray<List<DownloadChunk>> map = this.store.subTaskMap;
        final TaskCallback taskCallback = new TaskCallback() {
            @Override
            public final void onComplete() {
                // Set before the dispatch message is posted, since dispatchPending returns early
                // while this is false.
                initialized = true;
                postDispatchMessage();
                DownloadEnv.setDbState(DownloadState.INITIALIZED);
            }
        };
        try {
            TaskReloader dbInitTask = new TaskReloader(downloadStore, store.taskMap, map, taskCallback);
            ExecutorService executor = DownloadEnv.getDbExecutor();
            if (executor != null) {
                executor.execute(dbInitTask);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Null info is ignored. With the storage service disabled, the info always goes to
     * fallbackStore.saveInfo, whatever force is. With it enabled, the info goes out only when
     * force is set or the id is active.
     */
    private void dispatchInfo(DownloadInfo info, boolean force) {
        if (info != null) {
            if (!ChunkUtils.isStorageServiceEnabled()) {
                fallbackStore.saveInfo(info);
            } else if (force || isActiveId(info.getId())) {
                DownloadStorage storage = EngineFactory.getStorage(true);
                if(null != storage){
                    storage.saveInfo(info);
                } else {
                    fallbackStore.saveInfo(info);
                }
            }
        }
    }

    /**
     * Creates one HandlerThread lazily with double-checked locking on the class object; its looper
     * delivers every message to this class's handleMessage, so writes for started tasks happen one
     * at a time on that thread.
     */
    private void ensureHandler() {
        if (handler == null) {
            synchronized (DownloadDispatcher.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("DefaultDownloadCache");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper(), this);
                }
            }
        }
    }

    /**
     * True only for ids that handleMessage added and that markFailed, markSucceeded or markPaused
     * have not yet removed.
     */
    private boolean isActiveId(int id) {
        return this.activeIds != null && this.activeIds.size() > 0 && this.activeIds
                .contains(Integer.valueOf(id));
    }

    // Blocks the caller while the handler thread is processing this id; returns false in that case.
    private boolean parkIfRunning(int id) {
        boolean insertedHere = true;
        ensureHandler();
        if (handler != null) {
            // A queued start message for this id is dropped, because the caller is about to write
            // the final state itself.
            handler.removeMessages(id);
        }
        // Example: markStarted(7) was sent and the handler is inside handleMessage(7), so
        // runningId is 7 and the caller waits instead of writing alongside it.
        if (runningId.get() == id) {
            synchronized (parkLock) {
                parkedThread = Thread.currentThread();
                if (handler != null) {
                    // Message 100 queues behind the running message; if that message's finally
                    // block ran before parkedThread was set, handling 100 still unparks this
                    // thread.
                    handler.sendEmptyMessage(100);
                }
                LockSupport.park();
            }
            insertedHere = false;
        } else {
            // Not running: the caller writes the cached info and chunks directly, and
            // insertThreads already persists the info through saveInfo, which is why callers skip
            // their own dispatch when this returns true.
            insertThreads(id, null);
        }
        return insertedHere;
    }

    @Override
    public final DownloadInfo markStarted(int id) {
        DownloadInfo info = this.store.markStarted(id);
        dispatchInfo(info, true);
        ensureHandler();
        if (handler != null) {
            // The message's what field is the task id; after 5 ms handleMessage writes the task
            // out and marks it active, unless parkIfRunning removes the message first.
            handler.sendEmptyMessageDelayed(id, 5);
        }
        return info;
    }

    @Override
    public final DownloadInfo findByTaskAndIndex(int id, int index) {
        // Lookups that find an info also persist it, forced, each time it is non-null;
        // findByIdOrNull does the same.
        DownloadInfo info = this.store.findByTaskAndIndex(id, index);
        dispatchInfo(info, true);
        return info;
    }

    @Override
    public final DownloadInfo markProgress(int id, long curBytes) {
        DownloadInfo info = this.store.markProgress(id, curBytes);
        // force is false, so with the storage service on, progress is persisted only while the id
        // is active.
        dispatchInfo(info, false);
        return info;
    }

    @Override
    public final DownloadInfo saveResponseInfo(int id, long totalBytes, String eTag, String name) {
        DownloadInfo info = this.store.saveResponseInfo(id, totalBytes, eTag, name);
        dispatchInfo(info, true);
        return info;
    }

    @Override
    public final List<DownloadInfo> findByUrl(String url) {
        return this.store.findByUrl(url);
    }

    @Override
    public final void deleteAll() {
        try {
            this.store.deleteAll();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (!ChunkUtils.isStorageServiceEnabled()) {
            this.fallbackStore.deleteAll();
        } else {
            DownloadStorage storage = EngineFactory.getStorage(true);
            if(null != storage){
                storage.close();
            } else {
                this.fallbackStore.deleteAll();
            }
        }
    }

    @Override
    public final void updateThreadProgress(int id, int chunkIndex, int hostChunkIndex, int newChunkIndex) {
        // Unlike offset and length updates, progress is persisted whether or not the id is active,
        // and the cache is not touched.
        if (!ChunkUtils.isStorageServiceEnabled()) {
            this.fallbackStore.updateThreadProgress(id, chunkIndex, hostChunkIndex, newChunkIndex);
        } else {
            DownloadStorage storage = EngineFactory.getStorage(true);
            if(null != storage){
                storage.setThreadProgress(id, chunkIndex, hostChunkIndex, newChunkIndex);
            } else {
                this.fallbackStore.updateThreadProgress(id, chunkIndex, hostChunkIndex, newChunkIndex);
            }
        }
    }

    @Override
    public final void updateThreadOffset(int id, int chunkIndex, int hostChunkIndex, long offset) {
        // Only active ids are persisted, and the cache is not updated here.
        if(isActiveId(id)){
            if(ChunkUtils.isStorageServiceEnabled()){
                DownloadStorage storage = EngineFactory.getStorage(true);
                if(null != storage){
                    storage.setThreadOffset(id, chunkIndex, hostChunkIndex, offset);
                } else {
                    this.fallbackStore.updateThreadOffset(id, chunkIndex, hostChunkIndex, offset);
                }
            } else {
                this.fallbackStore.updateThreadOffset(id, chunkIndex, hostChunkIndex, offset);
            }
        }
    }

    @Override
    public final void updateThreadLength(int id, int chunkIndex, long offset) {
        // The cache is updated for every id; persistence happens only for active ones.
        this.store.updateThreadLength(id, chunkIndex, offset);
        if(isActiveId(id)){
            if(ChunkUtils.isStorageServiceEnabled()){
                DownloadStorage storage = EngineFactory.getStorage(true);
                if(null != storage){
                    storage.setThreadLength(id, chunkIndex, offset);
                } else {
                    this.fallbackStore.updateThreadLength(id, chunkIndex, offset);
                }
            } else {
                this.fallbackStore.updateThreadLength(id, chunkIndex, offset);
            }
        }
    }

    @Override
    public final void updateThreads(int id, List<DownloadChunk> list) {
        // Null or empty lists are ignored. Chunks reach the local store only when chunk sync is
        // enabled, independent of the storage service setting.
        if (list != null && list.size() != 0) {
            this.store.updateThreads(id, list);
            if (ChunkUtils.isChunkSyncEnabled()) {
                this.fallbackStore.insertThreads(id, list);
            }
        }
    }

    @Override
    public final void updateThread(DownloadChunk downloadChunk) {
        this.store.updateThread(downloadChunk);
        if (ChunkUtils.isStorageServiceEnabled()) {
            DownloadStorage storage = EngineFactory.getStorage(true);
            if(null != storage){
                storage.saveThread(downloadChunk);
            } else {
                this.fallbackStore.updateThread(downloadChunk);
            }
        } else {
            this.fallbackStore.updateThread(downloadChunk);
        }
    }

    @Override
    public final boolean saveInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        // The returned flag comes from the cache; the info is then persisted unconditionally.
        boolean alreadyStored = this.store.saveInfo(downloadInfo);
        dispatchInfo(downloadInfo, true);
        return alreadyStored;
    }

    @Override
    public final DownloadInfo getInfo(int id) {
        return this.store.getInfo(id);
    }

    @Override
    public final DownloadInfo markFailed(int id, long curBytes) {
        DownloadInfo info = this.store.markFailed(id, curBytes);
        // Dispatch happens only after waiting on the handler thread, because the direct path in
        // parkIfRunning has already persisted the info.
        if (!parkIfRunning(id)) {
            dispatchInfo(info, true);
        }
        // Removed after the final write, so later offset, length and thread-removal calls for this
        // id are no longer persisted.
        this.activeIds.remove(Integer.valueOf(id));
        return info;
    }

    @Override
    public final List<DownloadInfo> findAllByUrl(String url) {
        return this.store.findAllByUrl(url);
    }

    @Override
    public final void insertThreads(int id, List<DownloadChunk> list) {
        try {
            // Saves the cached info again before writing threads. saveInfo returns false without
            // further work when getInfo finds nothing.
            saveInfo(this.store.getInfo(id));
            // A null list means the cache's chunks, which is how handleMessage and parkIfRunning
            // call this. Exceptions are logged and swallowed, so handleMessage still adds the id
            // to activeIds.
            if (list == null) {
                list = this.store.getThreads(id);
            }
            if (ChunkUtils.isStorageServiceEnabled()) {
                DownloadStorage storage = EngineFactory.getStorage(true);
                if(null != storage){
                    storage.addThreads(id, list);
                } else {
                    this.fallbackStore.insertThreads(id, list);
                }
            } else {
                this.fallbackStore.insertThreads(id, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void insertThread(DownloadChunk downloadChunk) {
        // Persists only; unlike updateThread, the cache is left unchanged.
        if (ChunkUtils.isStorageServiceEnabled()) {
            DownloadStorage storage = EngineFactory.getStorage(true);
            if(null != storage){
                storage.saveThread(downloadChunk);
            } else {
                this.fallbackStore.updateThread(downloadChunk);
            }
        } else {
            this.fallbackStore.updateThread(downloadChunk);
        }
    }

    @Override
    public final void updateInfo(DownloadInfo downloadInfo) {
        // Cache only; nothing is persisted.
        if (downloadInfo != null) {
            this.store.saveInfo(downloadInfo);
        }
    }

    @Override
    public final boolean isEmpty() {
        // Reports the reload-complete flag.
        return initialized;
    }

    @Override
    public final DownloadInfo markSucceeded(int id, long curBytes) {
        DownloadInfo info = this.store.markSucceeded(id, curBytes);
        if (!parkIfRunning(id)) {
            dispatchInfo(info, true);
        }
        this.activeIds.remove(Integer.valueOf(id));
        return info;
    }

    @Override
    public final List<DownloadInfo> findAllByPath(String path) {
        return this.store.findAllByPath(path);
    }

    @Override
    public final List<DownloadChunk> getThreads(int id) {
        return this.store.getThreads(id);
    }

    /**
     * Posts message 1 to the main handler, after 1 s on API 23 and up and after 5 s below;
     * messageCallback then runs dispatchPending on the common executor.
     */
    public final void postDispatchMessage() {
        if (Build.VERSION.SDK_INT >= 23) {
            this.mainHandler.sendMessageDelayed(mainHandler.obtainMessage(1), 1000);
        } else {
            this.mainHandler.sendMessageDelayed(mainHandler.obtainMessage(1), 5000);
        }
    }

    @Override
    public final DownloadInfo markPaused(int id, long curBytes) {
        DownloadInfo info = this.store.markPaused(id, curBytes);
        if (!parkIfRunning(id)) {
            dispatchInfo(info, true);
        }
        this.activeIds.remove(Integer.valueOf(id));
        return info;
    }

    public final void dispatchPending() {
        // Nothing happens until reload completes, without a prefetcher, or while its mime type
        // list is empty.
        if (this.initialized) {
            DownloadPrefetcher prefetcher = DownloadEnv.getPrefetcher();
            if(null != prefetcher){
                List<String> mimeTypes = prefetcher.getMimeTypes();
                if(!mimeTypes.isEmpty()){
                    SparseArray sparseArray = this.store.taskMap;
                    if(null != sparseArray){
                        ArrayList arrayList = new ArrayList();
                        // The map is locked only while matching infos are copied out; prefetch
                        // runs after the lock is released.
                        synchronized (sparseArray) {
                            for (int i = 0; i < sparseArray.size(); i++) {
                                int keyAt = sparseArray.keyAt(i);
                                if (keyAt != 0) {
                                    DownloadInfo downloadInfo = (DownloadInfo) sparseArray.get(keyAt);
                                    if (downloadInfo != null && mimeTypes.contains(downloadInfo.mimeType) &&
                                            downloadInfo.getStatus() != -3 &&
                                            downloadInfo.getStatus() != -2) {
                                        arrayList.add(downloadInfo);
                                    }
                                }
                            }
                        }
                        if(!arrayList.isEmpty()) {
                            prefetcher.prefetch(arrayList);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void removeThreads(int id) {
        // The cache entry is removed for every id; stored threads only for active ids.
        this.store.removeThreads(id);
        if(!isActiveId(id)){
            return;
        }
        if (ChunkUtils.isStorageServiceEnabled()) {
            DownloadStorage storage = EngineFactory.getStorage(true);
            if(null != storage){
                storage.removeThreads(id);
            } else {
                this.fallbackStore.removeThreads(id);
            }
        } else {
            this.fallbackStore.removeThreads(id);
        }
    }

    @Override
    public final boolean removeInfo(int id) {
        try {
            if (ChunkUtils.isStorageServiceEnabled()) {
                DownloadStorage storage = EngineFactory.getStorage(true);
                if(null != storage){
                    // With a storage present, canResume(id) is the only call made. A
                    // SQLiteException from either branch is logged, and the cache removal still
                    // runs and supplies the result.
                    storage.canResume(id);
                } else {
                    fallbackStore.removeInfo(id);
                }
            } else {
                fallbackStore.removeInfo(id);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return this.store.removeInfo(id);
    }

    @Override
    public final boolean removeInfoAndThreads(int id) {
        if (ChunkUtils.isStorageServiceEnabled()) {
            DownloadStorage storage = EngineFactory.getStorage(true);
            if(null != storage){
                storage.removeInfoAndThreads(id);
            } else {
                fallbackStore.removeInfoAndThreads(id);
            }
        } else {
            fallbackStore.removeInfoAndThreads(id);
        }
        // As in removeInfo, the result comes from the in-memory store only.
        return this.store.removeInfoAndThreads(id);
    }

    @Override
    public final DownloadInfo findByIdOrNull(int id) {
        DownloadInfo info = this.store.findByIdOrNull(id);
        dispatchInfo(info, true);
        return info;
    }

    @Override
    public final DownloadInfo markPrepared(int id) {
        DownloadInfo info = this.store.markPrepared(id);
        // Persisted only for active ids; markIntercepted follows the same rule.
        if (isActiveId(id)) {
            dispatchInfo(info, true);
        }
        return info;
    }

    // Message 100 only wakes the handler thread so that a parked caller gets released.
    @Override
    public boolean handleMessage(Message msg) {
        int code = msg.what;
        try {
            // Any other code is a task id: it is marked running, written out with its cached
            // chunks, then added to activeIds.
            if (code != 100) {
                runningId.set(code);
                insertThreads(code, null);
                this.activeIds.add(Integer.valueOf(code));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // runningId is reset and any parked caller is released even when the write throws.
            if (code != 100) {
                runningId.set(0);
            }
            Thread parked = parkedThread;
            if (parked != null) {
                parkedThread = null;
                LockSupport.unpark(parked);
            }
        }
        // Returning false reports the message as not handled by this callback.
        return false;
    }


    @Override
    public final DownloadInfo markIntercepted(int id) {
        DownloadInfo info = store.markIntercepted(id);
        if (isActiveId(id)) {
            dispatchInfo(info, true);
        }
        return info;
    }
}
