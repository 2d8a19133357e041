/*
 * Keeps one SQLite database with a single table of ad download records, where each row maps to a
 * DownloadItem. getInstance builds the shared helper lazily from APCore's context. getAll and
 * queryByPkg read rows through DBUtils and copy each column into a new DownloadItem, and delete
 * removes a row by its _id. Each read and delete passes APCore's current context to DBUtils along
 * with this helper.
 */
package com.ap.android.trunk.sdk.ad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdDatabase extends SQLiteOpenHelper {
    private final static String TAG = "DBManager";
    private static final String DB_NAME = "appicplay_ad.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "ad";
    /**
     * The shared helper, created once by getInstance; it stays null until APCore has a context.
     */
    private static AdDatabase instance;
    /**
     * onCreate applies this schema. Its column names must match the keys read in getAll and
     * queryByPkg and written in insert, and _id is the row id that delete uses.
     */
    public final static String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY,file TEXT,pkg TEXT,downloadID TEXT,conversion TEXT,clickID TEXT)";

    /**
     * Synchronized so that concurrent first calls build only one helper. It returns null while
     * APCore has no context, so callers must handle null; a later call tries again once a context
     * exists.
     */
    public static synchronized AdDatabase getInstance() {
        if (instance == null) {
            if (APCore.getContext() == null) {
                return instance;
            }
            instance = new AdDatabase(APCore.getContext());
        }
        return instance;
    }

    private AdDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Runs only if DB_VERSION is raised above the version stored in an existing database; it
     * changes nothing.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final List<DownloadItem> getAll() {
        List<DownloadItem> downloadItems = new ArrayList<>();
        // Each map holds one row keyed by column name; a column missing from a map leaves the
        // matching field null.
        List<Map<String, String>> query = DBUtils.queryTable(APCore.getContext(), this, TABLE_NAME);
        for (Map<String, String> stringStringMap : query) {
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.itemId = stringStringMap.get("_id");
            downloadItem.file = stringStringMap.get("file");
            downloadItem.pkg = stringStringMap.get("pkg");
            downloadItem.downloadId = stringStringMap.get("downloadID");
            downloadItem.conversion = stringStringMap.get("conversion");
            downloadItem.clickId = stringStringMap.get("clickID");

            downloadItems.add(downloadItem);
        }
        return downloadItems;
    }

    private void insert(DownloadItem item) {
        // The two arrays pair up by position, column name to value; _id is left out so SQLite
        // assigns the INTEGER PRIMARY KEY itself.
        ContentValues contentVal = DBUtils.buildContentValues(
                new String[]{"file", "pkg", "downloadID", "conversion", "clickID"},
                new String[]{item.file, item.pkg, item.downloadId, item.conversion, item.clickId}
        );
        DBUtils.doInsert(APCore.getContext(), this, TABLE_NAME, contentVal);
    }

    public final void delete(DownloadItem item) {
        // Matches on _id alone, and itemId is set only when a row is read, so the item should come
        // from getAll or queryByPkg.
        DBUtils.del(APCore.getContext(), this, TABLE_NAME, new String[]{"_id"}, new String[]{item.itemId});
    }

    public final List<DownloadItem> queryByPkg(String pkg) {
        List<DownloadItem> downloadItems = new ArrayList<>();
        // Filters rows on the pkg column, then copies each one into a DownloadItem the same way
        // getAll does.
        List<Map<String, String>> query = DBUtils.queryTableWithWhere(APCore.getContext(), this, TABLE_NAME, new String[]{"pkg"}, new String[]{pkg});
        for (Map<String, String> stringStringMap : query) {
            DownloadItem downloadItem = new DownloadItem();

            downloadItem.itemId = stringStringMap.get("_id");
            downloadItem.file = stringStringMap.get("file");
            downloadItem.pkg = stringStringMap.get("pkg");
            downloadItem.downloadId = stringStringMap.get("downloadID");
            downloadItem.conversion = stringStringMap.get("conversion");
            downloadItem.clickId = stringStringMap.get("clickID");
            downloadItems.add(downloadItem);
        }
        return downloadItems;
    }
}
