/*
 * Loads every downloader row, resets rows left in certain statuses to -5, and drops rows whose
 * path, file or data do not pass the checks. The rest are rekeyed by the id KeyHasher derives from
 * url and savePath. Kept infos go into the shared infos array, and DownloadStore.replaceTasks
 * rewrites both tables from it and fills chunks. Entries that are not restorable are then pruned
 * from both arrays, and the callback runs last.
 */
package com.ap.x.t.android.download.db;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ap.x.t.android.download.cache.DownloadEnv;
import com.ap.x.t.android.download.cache.KeyHasher;
import com.ap.x.t.android.aidl.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Task加载类
 */
public final class TaskReloader implements Runnable {
    /**
     * Raw SparseArray that replaceTasks fills with chunk lists and that is later pruned of
     * non-restorable ids.
     */
    final SparseArray chunks;
    /** Receives the reloaded infos per id. */
    final SparseArray<DownloadInfo> infos;
    final DownloadStore store;
    final TaskCallback callback;

    public TaskReloader(DownloadStore store, SparseArray<DownloadInfo> infos, SparseArray chunks, TaskCallback callback) {
        this.store = store;
        this.infos = infos;
        this.chunks = chunks;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // If the database cannot be opened, run returns here and the callback never runs.
        store.initDb();

        if (DownloadStore.db == null) {
            return;
        }
        KeyHasher keyHasher = DownloadEnv.getKeyHasher();
        SparseArray<DownloadInfo> infoArray = infos;
        ArrayList<Integer> invalidIds = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = DownloadStore.db.rawQuery("SELECT * FROM downloader", null);

            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo(cursor);
                int status = info.getStatus();
                boolean reset;

                // rows left in these states are set to status -5
                if (((status == 4) || (status == 3) || (status == -1) || (status == 5)) ||
                        ((status == 1||status == 2) && info.getCurBytes() > 0L)) {
                    reset = true;
                } else {
                    reset = false;
                }

                if (reset) {
                    info.setStatus(-5);
                }

                boolean invalid;

                // A row with an empty savePath or name is always dropped.
                if (!TextUtils.isEmpty(info.savePath) && !TextUtils.isEmpty(info.name)) {
                    File file = new File(info.savePath, info.name);
                    // After the reset, a row still at status 1 has curBytes of zero or less, so
                    // every such row is dropped. A -3 row is kept only while its file exists.
                    if ((info.getStatus() == -3 && !file.exists()) ||
                            (info.getStatus() == 1 && info.getCurBytes() <= 0L) ||
                            (info.getStatus() != -3 && !info.isValid())) {
                        invalid = true;
                    } else {
                        invalid = false;
                    }
                } else {
                    invalid = true;
                }

                if (invalid) {
                    invalidIds.add(info.getId());
                } else {
                    int oldId = info.getId();
                    int newId = 0;
                    if (keyHasher != null) {
                        newId = keyHasher.generateKey(info.url, info.savePath);
                    }
                    // For example, oldId 12 and hashed id 40 leave the info under both keys 12 and
                    // 40, so replaceTasks moves row 12 to 40. A null KeyHasher gives newId 0 and
                    // rekeys every nonzero row to 0.
                    if (newId != oldId) {
                        info.id = newId;
                        infoArray.put(oldId, info);
                    }

                    // 线程安全
                    synchronized (infoArray) {
                        infoArray.put(info.getId(), info);
                    }
                }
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

            // Runs in finally, so the tables are rewritten from whatever was collected even if
            // reading the cursor failed.
            this.store.replaceTasks(invalidIds, infoArray, infoArray, this.chunks);
            try {
                synchronized (infoArray) {
                    ArrayList<Integer> removedIds = new ArrayList<>();

                    for (int i = 0; i < infoArray.size(); ++i) {
                        int key = infoArray.keyAt(i);
                        // Key 0 is skipped, and removal uses info.getId(), the possibly rehashed
                        // id, for both arrays.
                        if (key != 0) {
                            DownloadInfo info = infoArray.get(key);
                            if (info != null && !info.isRestorable()) {
                                removedIds.add(info.getId());
                                this.chunks.remove(info.getId());
                            }
                        }
                    }

                    // Removal waits for this second loop because removing inside the index loop
                    // would shift the keyAt positions.
                    for (Integer id : removedIds) {
                        infoArray.remove(id);
                    }
                }

                if (this.callback != null) {
                    this.callback.onComplete();
                    // The store's initialized flag is set only when a callback was supplied.
                    this.store.initialized = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
