/*
 * Every method opens the database through the caller's helper on each call and keeps no state of
 * its own. queryTable and queryTableWithWhere both run through query, which walks the cursor and
 * copies each row; del shares buildWhere with the filtered query, so the same columns and values
 * pair selects the same rows for reading and for deleting.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table helpers over a SQLiteOpenHelper. Rows come back as column name to string value. Where
 * clauses are "col1=? AND col2=?" with the values bound as arguments. Failures are logged; queries
 * then give an empty list.
 */
public final class DBUtils {
    private static final String TAG = "DBUtils";

    public static List<Map<String, String>> queryTable(Context context, SQLiteOpenHelper helper, String table) {
        return query(helper, table, null, null);
    }

    /**
     * columns and values pair up by index: one bound value per ? placeholder, so both arrays need
     * the same length.
     */
    public static List<Map<String, String>> queryTableWithWhere(Context context, SQLiteOpenHelper helper, String table,
                                                                String[] columns, String[] values) {
        return query(helper, table, buildWhere(columns), values);
    }

    /**
     * values needs at least keys.length entries; extras are ignored, and each value is stored as a
     * string.
     */
    public static ContentValues buildContentValues(String[] keys, String[] values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < keys.length; i++) {
            contentValues.put(keys[i], values[i]);
        }
        return contentValues;
    }

    public static void doInsert(Context context, SQLiteOpenHelper helper, String table, ContentValues values) {
        try {
            // insert reports its own failures as -1 rather than throwing, and that result is
            // dropped, so only exceptions such as a failed open reach the log.
            helper.getWritableDatabase().insert(table, null, values);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    public static void del(Context context, SQLiteOpenHelper helper, String table, String[] columns, String[] values) {
        try {
            helper.getWritableDatabase().delete(table, buildWhere(columns), values);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    private static List<Map<String, String>> query(SQLiteOpenHelper helper, String table, String where, String[] args) {
        // Rows already copied stay in the list if a later step throws, so a failure part way can
        // return a partial list rather than an empty one.
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Null columns selects all of them; no grouping or ordering is given, so row order is
            // whatever SQLite returns.
            cursor = helper.getReadableDatabase().query(table, null, where, args, null, null, null);
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString gives null for SQL NULL, so a row map can hold null values.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        } finally {
            // Closing in finally releases the cursor on both the normal and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * {"a", "b"} builds "a=? AND b=?". An empty array builds "", which SQLite takes as no filter,
     * so the query returns every row and del clears the table.
     */
    private static String buildWhere(String[] columns) {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                where.append(" AND ");
            }
            where.append(columns[i]).append("=?");
        }
        return where.toString();
    }
}
