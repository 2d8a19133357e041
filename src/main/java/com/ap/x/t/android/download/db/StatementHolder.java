package com.ap.x.t.android.download.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

/**
 * The compiled insert, update and delete statements of one table, made on first use. The insert
 * and the update bind the columns in order (the update then its keys); the delete binds its first
 * key only. An insert replaces a row with the same key: DownloadStore.saveTask queues its insert,
 * so a second save of a new download can queue one too before the first has run.
 */
public final class StatementHolder {
    private final SQLiteDatabase db;
    private final String table;
    private final String[] columns;
    private final String[] keys;
    private SQLiteStatement insert;
    private SQLiteStatement update;
    private SQLiteStatement delete;

    public StatementHolder(SQLiteDatabase db, String table, String[] columns, String[] keys) {
        this.db = db;
        this.table = table;
        this.columns = columns;
        this.keys = keys;
    }

    /**
     * Each statement is one shared object, so binding and executing it must not overlap across
     * threads.
     */
    public synchronized SQLiteStatement getInsertStatement() {
        if (insert == null) {
            // Example: three columns give "?,?,?".
            String marks = TextUtils.join(",", java.util.Collections.nCopies(columns.length, "?"));
            insert = db.compileStatement("INSERT OR REPLACE INTO " + table + " (" + TextUtils.join(",", columns) + ") VALUES (" + marks + ")");
        }
        return insert;
    }

    public synchronized SQLiteStatement getUpdateStatement() {
        if (update == null) {
            // Example: columns {a,b} and key {_id} give "UPDATE t SET a = ?,b = ? WHERE _id = ?",
            // so the key binds after the last column.
            update = db.compileStatement("UPDATE " + table + " SET " + TextUtils.join(" = ?,", columns)
                    + " = ? WHERE " + TextUtils.join(" = ? AND ", keys) + " = ?");
        }
        return update;
    }

    public synchronized SQLiteStatement getDeleteStatement() {
        if (delete == null) {
            // Only keys[0] is matched; any further keys are left out.
            delete = db.compileStatement("DELETE FROM " + table + " WHERE " + keys[0] + " = ?");
        }
        return delete;
    }
}
