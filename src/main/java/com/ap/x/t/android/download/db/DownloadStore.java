/*
 * Stores download tasks and their chunk records in two SQLite tables, downloader and
 * downloadChunk, on a database that initDb opens lazily and shares through the static db field.
 * Most writers build ContentValues, or pick a compiled statement from the two StatementHolders,
 * and hand the write to the executor from DownloadEnv.getDbExecutor. They return before the row
 * changes and do nothing when the database or executor is missing. getInfo, getThreads,
 * removeInfo, findByTaskAndIndex and replaceTasks run on the calling thread. Every method
 * returning a DownloadInfo returns null except getInfo, which reads the row back.
 */
package com.ap.x.t.android.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ap.x.t.android.download.cache.DownloadDao;
import com.ap.x.t.android.download.cache.DownloadEnv;
import com.ap.x.t.android.download.core.constants.DownloadColumns;
import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.util.ChunkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The db handle is static and shared by every instance, while downloadTable and chunkTable belong
 * to each instance. initDb fills the holders only on the call that opens the shared database, so
 * only the instance making that call gets non-null holders. Writers that test a holder do nothing
 * on the other instances.
 */
public class DownloadStore implements DownloadDao {

    // Downloader存储类型的数据
    public StatementHolder downloadTable;
    // DownloadChunk表
    public StatementHolder chunkTable;

    //　数据库
    public static volatile SQLiteDatabase db;

    /**
     * TaskReloader sets this to true after its callback runs, and isEmpty returns it unchanged.
     */
    public volatile boolean initialized;

    /**
     * Queues an update of the given columns on the downloader row whose _id is id. Nothing is
     * written when the database or executor is unavailable, and a failing update is only printed,
     * so callers get no signal either way.
     */
    private void updateDownloaderRow(final int id, final ContentValues contentValues) {
        initDb();
        if (db != null) {
            ExecutorService e = DownloadEnv.getDbExecutor();
            if (e != null) {
                e.execute(new Runnable() {
                    @Override
                    public final void run() {
                        // The first ten checks sleep 5 ms each, and the loop ends only once this
                        // thread no longer holds the database lock.
                        int count = 10;
                        while (db.isDbLockedByCurrentThread()) {
                            if (--count >= 0) {
                                try {
                                    Thread.sleep(5l);
                                } catch (Exception ex) {
                                    try {
                                        ex.printStackTrace();
                                    } catch (Exception ex1) {
                                        ex1.printStackTrace();
                                        return;
                                    }
                                }
                            }
                        }
                        try {
                            // id is bound as a string argument, so only rows with that _id change;
                            // a missing row changes nothing.
                            db.update("downloader", contentValues, "_id = ? ",
                                    new String[]{String.valueOf(id)});
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        }

    }

    /**
     * Writes nothing and returns null for any id.
     */
    @Override
    public final DownloadInfo markStarted(int id) {
        return null;
    }

    /**
     * Queues status -1 with curBytes and always returns null. isFirstDownload is cleared only
     * when curBytes is positive.
     */
    @Override
    public final DownloadInfo markFailed(int id, long curBytes) {
        ContentValues v = new ContentValues();
        v.put("status", -1);
        v.put("curBytes", curBytes);
        if(curBytes > 0){
            // 至少有一个下载！
            v.put("isFirstDownload", 0);
        }
        updateDownloaderRow(id, v);

        return null;
    }

    /**
     * Queues status 4 with curBytes and returns null.
     */
    @Override
    public final DownloadInfo markProgress(int id, long curBytes) {
        ContentValues v = new ContentValues();
        v.put("status", 4);
        v.put("curBytes", curBytes);
        updateDownloaderRow(id, v);
        return null;
    }

    /**
     * Queues status -3 with curBytes and clears both first flags. Returns null.
     */
    @Override
    public final DownloadInfo markSucceeded(int id, long curBytes) {
        ContentValues v = new ContentValues();
        v.put("status", -3);
        v.put("curBytes", curBytes);
        v.put("isFirstDownload", 0);
        v.put("isFirstSuccess", 0);
        updateDownloaderRow(id, v);
        return null;
    }

    /**
     * Queues status -2 with curBytes and returns null.
     */
    @Override
    public final DownloadInfo markPaused(int id, long curBytes) {
        ContentValues v = new ContentValues();
        v.put("status", -2);
        v.put("curBytes", curBytes);
        updateDownloaderRow(id, v);
        return null;
    }

    /**
     * Runs no query and returns null for any path.
     */
    @Override
    public final List<DownloadInfo> findAllByPath(String path) {
        return null;
    }

    /**
     * Runs no query and returns null for any argument.
     */
    @Override
    public final List<DownloadInfo> findByUrl(String path) {
        return null;
    }

    /**
     * Runs no query and returns null for any argument.
     */
    @Override
    public final List<DownloadInfo> findAllByUrl(String path) {
        return null;
    }

    /**
     * Stores len in the chunkCount column of row id on the calling thread rather than through the
     * executor, then returns null without reading the row.
     */
    @Override
    public final DownloadInfo findByTaskAndIndex(int id, int len) {
        // 把字段数加进去
        initDb();

        if (db != null) {
            int count = 10;
            while (db.isDbLockedByCurrentThread()) {
                if (--count >= 0) {
                    try {
                        Thread.sleep(5l);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            ContentValues values = new ContentValues();
            values.put("chunkCount", len);
            // Unlike the queued writers, an exception from this update is not caught here and
            // reaches the caller.
            db.update("downloader", values, "_id = ? ", new String[]{Integer.toString
                    (id)});
        }

        return null;
    }

    /**
     * Queues status 1. TaskReloader later resets a status 1 row with positive curBytes to -5 and
     * drops one whose curBytes is zero or less.
     */
    @Override
    public final DownloadInfo markPrepared(int id) {
        ContentValues v = new ContentValues();
        v.put("status", 1);
        updateDownloaderRow(id, v);
        return null;
    }

    /**
     * Queues status 5 and clears isFirstDownload for row id, then returns null without reading
     * anything.
     */
    @Override
    public final DownloadInfo findByIdOrNull(int id) {
        ContentValues v = new ContentValues();
        v.put("status", 5);
        v.put("isFirstDownload", 0);
        updateDownloaderRow(id, v);
        return null;
    }

    /**
     * Queues status -7 for row id and returns null.
     */
    @Override
    public final DownloadInfo markIntercepted(int id) {
        ContentValues v = new ContentValues();
        v.put("status", -7);
        updateDownloaderRow(id, v);
        return null;
    }

    /**
     * Queues status 3 together with totalBytes and eTag. name is written only when non-empty, so a
     * null or empty name keeps the stored one, while a null eTag is still put and clears that
     * column.
     */
    @Override
    public final DownloadInfo saveResponseInfo(int id, long fileLen, String eTag, String name) {
        ContentValues values = new ContentValues();
        values.put("status", 3);
        values.put("totalBytes", fileLen);
        values.put("eTag", eTag);
        if (!TextUtils.isEmpty(name)) {
            values.put("name", name);
        }
        updateDownloaderRow(id, values);
        return null;
    }

    /**
     * Reads the downloader row with this _id on the calling thread and builds a DownloadInfo from
     * the cursor. Returns null when the database is unavailable, no row matches or the query
     * throws.
     */
    @Override
    public final DownloadInfo getInfo(int id) {
        initDb();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = ?", "downloader", "_id"),
                        new String[]{Integer.toString(id)});
                if (cursor.moveToNext()) {
                    // The finally block still closes the cursor after this return.
                    return new DownloadInfo(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Queues deleteById with the chunk table's delete statement, which binds id to its first
     * placeholder. Nothing is queued without a database, chunk holder or executor.
     */
    @Override
    public final void removeThreads(final int id) {

        initDb();

        if (db != null && this.chunkTable != null) {
            ExecutorService e = DownloadEnv.getDbExecutor();
            if (e != null) {

                e.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            deleteById(id, chunkTable.getDeleteStatement());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Deletes the downloader row on the calling thread. deleteById prints its own failures, so a
     * failing delete still yields true. False comes only from a missing database or holder, or
     * from getDeleteStatement throwing.
     */
    @Override
    public final boolean removeInfo(int id) {

        initDb();

        if (db != null && this.downloadTable != null) {
            try {
                deleteById(id, downloadTable.getDeleteStatement());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as the job is queued, before anything is deleted. The job deletes the
     * downloader row directly, then removeThreads queues the chunk delete as a further job.
     */
    @Override
    public final boolean removeInfoAndThreads(final int id) {

        ExecutorService e = DownloadEnv.getDbExecutor();
        if (e == null) {
            return false;
        } else {
            e.execute(new Runnable() {
                @Override
                public final void run() {
                    removeInfo(id);
                    removeThreads(id);
                }
            });
            return true;
        }
    }

    /**
     * Queues the delete of the existing chunk rows for id before one insert job for each non-null
     * chunk and each of its child chunks. Each insert uses the chunk's own id field, not the id
     * argument, and errors are only printed.
     */
    @Override
    public final void insertThreads(int id, List<DownloadChunk> chunks) {
        try {
            removeThreads(id);
            if (chunks != null) {
                for (DownloadChunk chunk : chunks) {
                    if (chunk != null) {
                        updateThread(chunk);
                        if (chunk.hasChildChunks()) {
                            for (DownloadChunk child : chunk.childChunks) {
                                updateThread(child);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every downloadChunk row with _id equal to id, read on the calling thread. The list
     * is empty, never null, when the database is missing, nothing matches or the query fails.
     */
    @Override
    public final List<DownloadChunk> getThreads(int id) {

        List<DownloadChunk> arrayResult = new ArrayList<>();
        initDb();
        if (db != null) {
            Cursor cursor = null;
            try {
                String sqlError = String.format("SELECT * FROM %s WHERE %s = ?",
                        new Object[]{"downloadChunk", "_id"});
                cursor = db.rawQuery(sqlError, new String[]{Integer.toString((id))});
                while (cursor.moveToNext()) {
                    arrayResult.add(new DownloadChunk(cursor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return arrayResult;
    }

    /**
     * Rewrites both tables from the reloaded tasks in one transaction while holding the lock on
     * db; nothing happens when db is null. Invalid ids lose their rows in both tables, and each
     * infoArray entry is deleted by its key and reinserted under info.id. The chunks of each task
     * in reloadedArray are then read back, normalized and put in chunkArray. An exception skips
     * setTransactionSuccessful, so endTransactionSafely discards every table change made in the
     * call.
     */
    public final void replaceTasks(List<Integer> invalidIds, SparseArray<DownloadInfo> infoArray,
                                   SparseArray<DownloadInfo> reloadedArray,
                                   SparseArray<List<DownloadChunk>> chunkArray) {
        int size = infoArray.size();
        if (size >= 0 && db != null) {
            synchronized (db) {
                try {
                    db.beginTransaction();
                    DownloadInfo info;
                    if (!invalidIds.isEmpty()) {
                        // the ids are integers, so they are written into the clause directly
                        String ids = TextUtils.join(", ", invalidIds);
                        db.delete("downloader", "_id IN (" + ids + ")", null);
                        db.delete("downloadChunk", "_id IN (" + ids + ")", null);
                    }

                    int index;
                    // For example, key 12 holding an info whose id is 40 deletes row 12 and
                    // inserts a row with _id 40. If chunkCount is above 1 and chunk rows exist
                    // under 12, they are deleted and reinserted with _id 40.
                    for (index = 0; index < size; ++index) {
                        int key = infoArray.keyAt(index);
                        info = infoArray.get(key);
                        // The row is removed under the map key, which can differ from info.id, and
                        // the insert below writes under info.id.
                        db.delete("downloader", "_id = ?", new String[]{String.valueOf(key)});
                        ContentValues values = new ContentValues();
                        values.put("_id", info.id);
                        values.put("url", info.url);
                        values.put("savePath", info.savePath);
                        values.put("tempPath", info.tempPath);
                        values.put("name", info.name);
                        values.put("chunkCount", info.chunkCount);
                        values.put("status", info.getStatus());
                        values.put("curBytes", info.getCurBytes());
                        values.put("totalBytes", info.totalBytes);
                        values.put("eTag", info.eTag);
                        values.put("onlyWifi", (info.onlyWifi ? 1 : 0));
                        values.put("force", (info.force ? 1 : 0));
                        values.put("retryCount", info.retryCount);
                        values.put("extra", info.extra);
                        values.put("mimeType", info.mimeType);
                        values.put("title", info.title);
                        values.put("notificationEnable",
                                (info.notificationEnable ? 1 : 0));
                        values.put("notificationVisibility", info.notificationVisibility);
                        values.put("isFirstDownload",
                                (info.isFirstDownload ? 1 : 0));
                        values.put("isFirstSuccess",
                                (info.isFirstSuccess ? 1 : 0));
                        values.put("needHttpsToHttpRetry",
                                (info.needHttpsToHttpRetry ? 1 : 0));
                        values.put("downloadTime", info.downloadTime);
                        values.put("packageName", info.packageName);
                        values.put("md5", info.md5);
                        values.put("retryDelay",
                                (info.retryDelay ? 1 : 0));
                        values.put("curRetryTime", info.curRetryTime);
                        values.put("retryDelayStatus",
                                (info.retryDelayStatus - 1));
                        values.put("defaultHttpServiceBackUp",
                                (info.defaultHttpServiceBackUp ? 1 : 0));
                        values.put("chunkRunnableReuse",
                                (info.chunkRunnableReuse ? 1 : 0));
                        db.insert("downloader", null, values);
                        // Chunk rows are moved only for tasks with more than one chunk; for
                        // chunkCount 0 or 1 the rows under key stay as they are.
                        if (info.chunkCount > 1) {
                            // This read uses the same connection inside the open transaction, so
                            // it sees rows already changed earlier in this call.
                            List<DownloadChunk> chunks = getThreads(key);
                            if (chunks.size() > 0) {
                                db.delete("downloadChunk", "_id = ?",
                                        new String[]{String.valueOf(key)});
                                Iterator iterator = chunks.iterator();

                                while (iterator.hasNext()) {
                                    DownloadChunk chunkInfo = (DownloadChunk) iterator.next();
                                    chunkInfo.id = info.getId();
                                    ContentValues chunkValues = new ContentValues();
                                    chunkValues.put("_id", chunkInfo.id);
                                    chunkValues.put("chunkIndex", chunkInfo.chunkIndex);
                                    chunkValues.put("startOffset", chunkInfo.startOffset);
                                    chunkValues.put("curOffset", chunkInfo.getCurOffset());
                                    chunkValues.put("endOffset", chunkInfo.endOffset);
                                    chunkValues.put("chunkContentLen", chunkInfo.chunkContentLen);
                                    chunkValues.put("hostChunkIndex", chunkInfo.getHostChunkIndex());
                                    db.insert("downloadChunk", null, chunkValues);
                                }
                            }
                        }
                    }

                    // Runs after the rewrites above, so chunkArray receives chunk rows under the
                    // ids they now carry.
                    if (chunkArray != null) {
                        synchronized (reloadedArray) {
                            size = reloadedArray.size();

                            for (index = 0; index < size; ++index) {
                                info = reloadedArray.valueAt(index);
                                int id = info.getId();
                                List<DownloadChunk> chunks = getThreads(id);
                                chunks = ChunkUtils.normalizeChunks(chunks);

                                // A task whose normalized list is null or empty gets no entry in
                                // chunkArray.
                                if (chunks != null && chunks.size() > 0) {
                                    chunkArray.put(id, chunks);
                                }
                            }
                        }
                    }

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    endTransactionSafely();
                }

            }
        }
    }


    /**
     * Delegates to updateThread, which queues an insert of this chunk.
     */
    @Override
    public final void insertThread(DownloadChunk info) {
        updateThread(info);
    }

    /**
     * Empty, so a DownloadInfo passed here is not stored.
     */
    @Override
    public final void updateInfo(DownloadInfo info) {
    }

    /**
     * The chunk row matching (id, chunkIndex, hostChunkIndex) gets chunkIndex = newChunkIndex.
     * For example, (7, 2, 0, 5) moves row 7/2/0 to chunkIndex 5. Skipped for id 0, negative
     * values, or newChunkIndex equal to chunkIndex.
     */
    @Override
    public final void updateThreadProgress(final int id, final int chunkIndex, final int hostChunkIndex, final int newChunkIndex) {
        initDb();
        if (id != 0 && hostChunkIndex >= 0 && newChunkIndex != chunkIndex && newChunkIndex >= 0 && db != null && chunkTable != null) {
            ExecutorService e = DownloadEnv.getDbExecutor();
            if (e != null) {
                e.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            updateChunkIndex(id, chunkIndex, hostChunkIndex, newChunkIndex, chunkTable.getUpdateStatement());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Queues a write of offset into curOffset of the chunk rows matching id, chunkIndex and
     * hostChunkIndex. Calls with id 0 or with a negative index or offset are dropped.
     */
    @Override
    public final void updateThreadOffset(final int id, final int chunkIndex, final int hostChunkIndex, final long offset) {

        initDb();

        if (id != 0 && chunkIndex >= 0 && hostChunkIndex >= 0 && offset >= 0l && db != null
                && this.chunkTable != null) {
            ExecutorService e = DownloadEnv.getDbExecutor();
            if (e != null) {
                e.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            updateChunkOffset(id, chunkIndex, hostChunkIndex, offset, chunkTable.getUpdateStatement());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * offset becomes the curOffset of every row with this id and chunkIndex, whatever its
     * hostChunkIndex. Skipped for id 0 or negative values.
     */
    @Override
    public final void updateThreadLength(final int id, final int chunkIndex, final long offset) {
        initDb();

        if (id != 0 && chunkIndex >= 0 && offset >= 0l && db != null && chunkTable != null) {
            ExecutorService executor = DownloadEnv.getDbExecutor();
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            updateChunkCurOffset(id, chunkIndex, offset, chunkTable.getUpdateStatement());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Returns the initialized flag as is, which TaskReloader sets after its callback runs.
     */
    @Override
    public final boolean isEmpty() {
        return this.initialized;
    }

    /**
     * Queues an insert, not an update, of the chunk through the chunk table's insert statement.
     * Nothing is queued without a database, chunk holder or executor.
     */
    @Override
    public final void updateThread(final DownloadChunk chunk) {

        initDb();

        if (db != null && chunkTable != null) {
            final ExecutorService executor = DownloadEnv.getDbExecutor();
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            insertChunk(chunk, chunkTable.getInsertStatement());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * bindTo fills the statement from info. Holding the statement's monitor keeps another thread
     * from rebinding the shared statement between binding and executeInsert.
     */
    public static void insertDownloader(DownloadInfo info, SQLiteStatement statement) {
        // 插入一个新的 downloader
        if (info != null && statement != null) {
            try {
                synchronized (statement) {
                    info.bindTo(statement);
                    statement.executeInsert();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds seven values to placeholders 1 to 7 in this order: id, chunkIndex, startOffset,
     * curOffset, endOffset, chunkContentLen, hostChunkIndex. The order has to match the column
     * order of the holder's insert statement.
     */
    public static void insertChunk(DownloadChunk chunk, SQLiteStatement statement) {
        if (chunk != null && statement != null) {
            try {
                synchronized (statement) {
                    if (statement != null) {
                        // bindIndex is reset to 0 so the pre-increments produce indexes 1 through
                        // 7.
                        chunk.bindIndex = 0;
                        // Removes values left bound by the previous use of this shared statement.
                        statement.clearBindings();
                        statement.bindLong(++chunk.bindIndex, chunk.id);
                        statement.bindLong(++chunk.bindIndex, chunk.chunkIndex);
                        statement.bindLong(++chunk.bindIndex, chunk.startOffset);
                        statement.bindLong(++chunk.bindIndex, chunk.getCurOffset());
                        statement.bindLong(++chunk.bindIndex, chunk.endOffset);
                        statement.bindLong(++chunk.bindIndex, chunk.chunkContentLen);
                        statement.bindLong(++chunk.bindIndex, chunk.getHostChunkIndex());
                    }

                    statement.executeInsert();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * bindTo leaves info.bindIndex at the last index it filled, so with bindIndex n the id binds
     * to placeholder n + 1. The write runs on the calling thread under the statement's lock.
     */
    private static void updateDownloader(DownloadInfo info, SQLiteStatement statement) {
        if (info != null && statement != null) {
            try {
                synchronized (statement) {
                    info.bindTo(statement);
                    statement.bindLong(info.bindIndex + 1, info.getId());
                    statement.execute();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The statement serves only as the lock shared with other chunk writers; the write itself goes
     * through db.update. chunkIndex and hostChunkIndex pick the row, and newChunkIndex is the
     * value written.
     */
    public static void updateChunkIndex(int id, int chunkIndex, int hostChunkIndex, int newChunkIndex,
                                        SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues v = new ContentValues();
                v.put("chunkIndex", newChunkIndex);
                db.update("downloadChunk", v, "_id = ? AND chunkIndex = ? AND hostChunkIndex = ?",
                        new String[]{Integer.toString(id), Integer.toString(chunkIndex), Integer.toString(hostChunkIndex)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like updateChunkIndex, it takes the statement only as a lock and writes curOffset through
     * db.update on rows matching all three keys.
     */
    public static void updateChunkOffset(int id, int chunkIndex, int hostChunkIndex, long offset,
                                         final SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues v = new ContentValues();
                v.put("curOffset", offset);
                db.update("downloadChunk", v, "_id = ? AND chunkIndex = ? AND hostChunkIndex = ?",
                        new String[]{Integer.toString(id), Integer.toString(chunkIndex), Integer.toString(hostChunkIndex)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches on id and chunkIndex only, so id 7 and chunkIndex 2 set curOffset on rows 7/2/0 and
     * 7/2/1 alike. The statement again serves only as the lock.
     */
    public static void updateChunkCurOffset(int id, int chunkIndex, long offset,
                                            final SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues v = new ContentValues();
                v.put("curOffset", offset);
                db.update("downloadChunk", v, "_id = ? AND chunkIndex = ?", new String[]
                        {Integer.toString(id), Integer.toString(chunkIndex)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds id to the statement's first placeholder and runs it under the statement's lock. A null
     * statement does nothing, and failures are printed, not thrown.
     */
    public static void deleteById(int id, SQLiteStatement statement) {
        if (statement != null) {
            try {
                synchronized (statement) {
                    statement.bindLong(1, id);
                    statement.execute();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whether a downloader row exists for the id.
     */
    private boolean hasDownloader(int id) {
        // getInfo(int) only queries. A query error counts as no row, which makes saveTask queue
        // an insert.
        boolean has = false;
        DownloadInfo info = null;
        try {
            info = getInfo(id);
        } catch (Exception e) {
            e.printStackTrace();
            return has;
        }
        if (info != null) {
            has = true;
        }

        return has;
    }

    /**
     * Ends a transaction only if one is open. Without a prior setTransactionSuccessful,
     * SQLiteDatabase.endTransaction rolls the changes back, and errors while ending are printed.
     */
    private static void endTransactionSafely() {
        try {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so chunk lists passed here are not written.
     */
    @Override
    public final void updateThreads(int id, List<DownloadChunk> chunks) {
    }

    /**
     * Queues clearAll after initDb has opened the database; nothing happens without a database or
     * executor.
     */
    @Override
    public final void deleteAll() {

        initDb();

        if (db != null) {
            ExecutorService executor = DownloadEnv.getDbExecutor();
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        clearAll();
                    }
                });
            }
        }
    }

    /**
     * Inserts info when getInfo finds no row for its id and otherwise updates the existing row.
     * The check runs on the calling thread. The insert branch queues its write, while the update
     * branch writes right here.
     */
    public final synchronized void saveTask(final DownloadInfo info) {
        if (info != null) {
            // 不存在！
            if (!hasDownloader(info.getId())) {
                initDb();
                if (db != null && this.downloadTable != null) {
                    ExecutorService executor = DownloadEnv.getDbExecutor();
                    if (executor != null) {
                        executor.execute(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    insertDownloader(info, downloadTable.getInsertStatement());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        });
                    }
                }
            } else if (this.downloadTable != null) {
                try {
                    // Unlike the insert branch, this branch does not call initDb or test db; it
                    // uses the holder's update statement directly.
                    updateDownloader(info, this.downloadTable.getUpdateStatement());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Deletes every row of both tables in one transaction, so a failure on the second delete
     * undoes the first. It does not call initDb, and a null db ends in the catch block.
     */
    public final synchronized void clearAll() {
        try {
            db.beginTransaction();
            db.delete("downloader", null, null);
            db.delete("downloadChunk", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionSafely();
        }
    }

    /**
     * Returns true once saveTask is queued, before any row is written; a new row then needs a
     * second queued job from saveTask. Returns false when info is null, the database cannot be
     * opened or no executor exists.
     */
    @Override
    public final boolean saveInfo(final DownloadInfo info) {
        initDb();
        if (info != null && db != null) {
            ExecutorService executor = DownloadEnv.getDbExecutor();
            if (executor == null) {
                return false;
            } else {
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        saveTask(info);
                    }
                });
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Opens the shared writable database once, using double-checked locking on the class, with the
     * volatile db visible across threads. If getWritableDatabase throws, db stays null and the
     * next call tries again. If a StatementHolder constructor throws, db stays set and later calls
     * do not rebuild the holders.
     */
    public final void initDb() {
        if (db == null) {
            synchronized (DownloadStore.class) {
                if (db == null) {
                    try {
                        db = DatabaseHelper.getInstance().getWritableDatabase();
                        downloadTable = new StatementHolder(db, "downloader", DownloadColumns.DOWNLOADER_COLUMNS,
                                DownloadColumns.DOWNLOADER_KEYS);
                        chunkTable = new StatementHolder(db, "downloadChunk", DownloadColumns.CHUNK_COLUMNS,
                                DownloadColumns.CHUNK_KEYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
