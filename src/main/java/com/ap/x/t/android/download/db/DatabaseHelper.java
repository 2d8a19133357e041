/*
 * Opens the engine's SQLite file downloader.db at version 1 through one lazily made helper, and
 * creates the downloader and downloadChunk tables the first time the file is made. Their columns
 * match DownloadColumns, which the insert and update statements bind in that order.
 */
package com.ap.x.t.android.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ap.x.t.android.download.cache.DownloadEnv;

/**
 * The engine's database, with the tables downloader and downloadChunk.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    /** Needs the engine's context (DownloadManager.getInstance sets it). */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            // getInstance is synchronized, so callers on every thread share this one helper.
            instance = new DatabaseHelper(DownloadEnv.getAppContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "downloader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // downloader keys on _id; downloadChunk has no key, so a download's chunk rows share its
        // _id and are told apart by chunkIndex.
        db.execSQL("CREATE TABLE downloader (_id INTEGER PRIMARY KEY, url TEXT, savePath TEXT, "
                + "tempPath TEXT, name TEXT, chunkCount INTEGER, status INTEGER, curBytes INTEGER, "
                + "totalBytes INTEGER, eTag TEXT, onlyWifi INTEGER, force INTEGER, retryCount INTEGER, "
                + "extra TEXT, mimeType TEXT, title TEXT, notificationEnable INTEGER, "
                + "notificationVisibility INTEGER, isFirstDownload INTEGER, isFirstSuccess INTEGER, "
                + "needHttpsToHttpRetry INTEGER, downloadTime INTEGER, packageName TEXT, md5 TEXT, "
                + "retryDelay INTEGER, curRetryTime INTEGER, retryDelayStatus INTEGER, "
                + "defaultHttpServiceBackUp INTEGER, chunkRunnableReuse INTEGER)");
        db.execSQL("CREATE TABLE downloadChunk (_id INTEGER, chunkIndex INTEGER, startOffset INTEGER, "
                + "curOffset INTEGER, endOffset INTEGER, chunkContentLen INTEGER, hostChunkIndex INTEGER)");
    }

    /**
     * Not called while the helper asks for version 1, the version new files are created at.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
