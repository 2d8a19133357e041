/*
 * Maps "/x_db/<database>/<table>" URIs onto SQLite databases in the app's private storage. The
 * second path segment picks the database, which is opened on first use and cached by name; the
 * third picks the table. getType runs the "sql" query parameter when the last segment is
 * "execSQL". setContext must come before any other call, since opening a database needs the
 * context.
 */
package com.ap.x.t.openadsdk.provider.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ap.x.t.openadsdk.provider.LocalProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The databases of DbClient: "/x_db/<database>/<table>", and "/x_db/<database>/unknown/execSQL?sql="
 * for a statement.
 */
public final class DbProvider implements LocalProvider {
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();
    private Context context;

    /** Opened once, kept open for the process. */
    private synchronized SQLiteDatabase database(Uri uri) {
        String name = uri.getPathSegments().get(1);
        SQLiteDatabase database = databases.get(name);
        if (database == null) {
            database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            databases.put(name, database);
        }
        return database;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Grouping and having are not supported; those two arguments are always null.
        return database(uri).query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // The new row id is appended to the URI; SQLiteDatabase.insert returns -1 on failure, and
        // that value is then appended as the id.
        return ContentUris.withAppendedId(uri, database(uri).insert(table(uri), null, contentValues));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database(uri).delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return database(uri).update(table(uri), contentValues, selection, selectionArgs);
    }

    @Override
    public String getAuthority() {
        return "x_db";
    }

    @Override
    public String getType(Uri uri) {
        // For example, "/x_db/ads/unknown/execSQL?sql=..." opens "ads" and runs the statement; the
        // table segment is not read here.
        if ("execSQL".equals(uri.getLastPathSegment())) {
            database(uri).execSQL(uri.getQueryParameter("sql"));
        }
        return null;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
