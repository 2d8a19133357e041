/*
 * Sends row operations and raw SQL to a content provider, addressing each table by a URI built
 * from ProviderConfig.baseUri, an "/x_db/" segment and a ".db" name taken from CacheKeys.xXsdkKey.
 * Each row operation is scoped to one uniqueID: insert and update put it into the values, while
 * query, update and delete add "uniqueID=?" to the selection and bind the id as the last argument.
 * Every public method locks on the class, does nothing for an empty table name or SQL string, and
 * swallows any Throwable, so callers get 0, null or no effect instead of an exception.
 */
package com.ap.x.t.openadsdk.provider.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.x.t.openadsdk.provider.ProviderConfig;
import com.ap.x.t.others.CacheKeys;

public class DbClient {


    /**
     * Returns the row count reported by the provider, or 0 when the table name is empty, no
     * resolver is available or any step throws, including a null contentValues.
     */
    public static synchronized int update(Context context, String table, ContentValues contentValues, String selection,
                                          String[] selectionArgs, String uniqueId) {
        int i = 0;
        synchronized (DbClient.class) {
            if (!TextUtils.isEmpty(table)) {
                try {
                    ContentResolver resolver = getResolver(context);
                    // This writes uniqueID into the caller's own ContentValues before the resolver
                    // check, so the caller's object keeps the key even when nothing is sent.
                    contentValues.put("uniqueID", uniqueId);
                    if (resolver != null) {
                        // Selection and arguments grow together: selection "a=?" with args {"1"}
                        // becomes "a=? AND uniqueID=?" with {"1", uniqueId}.
                        i = resolver.update(Uri.parse(getBaseUri() + table), contentValues, buildUniqueIdSelection(selection),
                                appendUniqueId(selectionArgs, uniqueId));
                    }
                } catch (Throwable th) {
                }
            }
        }
        return i;
    }

    /**
     * Deletes only rows of this uniqueID that also match the selection; an empty selection deletes
     * every row with that id. Returns 0 on any failure.
     */
    public static synchronized int delete(Context context, String table, String selection, String[] selectionArgs,
                                          String uniqueId) {
        int i = 0;
        synchronized (DbClient.class) {
            if (!TextUtils.isEmpty(table)) {
                try {
                    ContentResolver resolver = getResolver(context);
                    if (resolver != null) {
                        i = resolver.delete(Uri.parse(getBaseUri() + table), buildUniqueIdSelection(selection),
                                appendUniqueId(selectionArgs, uniqueId));
                    }
                } catch (Throwable th) {
                }
            }
        }
        return i;
    }

    private static ContentResolver getResolver(Context context) {
        Context resolved;
        try {
            // A null context falls back to the application held by ContextHolder.
            resolved = context == null ? ContextHolder.getApplication() : context;
        } catch (Throwable th) {
            return null;
        }
        return resolved.getContentResolver();
    }

    /**
     * Returns the provider's cursor, which the caller must close, or null on an empty table name,
     * missing resolver or any Throwable.
     */
    public static synchronized Cursor query(Context context, String table, String[] projection, String selection,
                                            String[] selectionArgs, String uniqueId) {
        Cursor cursor = null;
        synchronized (DbClient.class) {
            if (!TextUtils.isEmpty(table)) {
                try {
                    ContentResolver resolver = getResolver(context);
                    if (resolver != null) {
                        cursor = resolver.query(Uri.parse(getBaseUri() + table), projection, buildUniqueIdSelection(selection),
                                appendUniqueId(selectionArgs, uniqueId), null);
                    }
                } catch (Throwable th) {
                }
            }
        }
        return cursor;
    }

    /**
     * Copies args and adds uniqueId as the final element, so it binds to the trailing placeholder
     * from buildUniqueIdSelection; for example {"a","b"} becomes {"a","b",uniqueId}, and null or
     * empty args become {uniqueId}.
     */
    private static String[] appendUniqueId(String[] args, String uniqueId) {
        if (args == null || args.length == 0) {
            return new String[]{uniqueId};
        }
        String[] result = new String[(args.length + 1)];
        for (int i = 0; i < args.length; i++) {
            result[i] = args[i];
        }
        result[result.length - 1] = uniqueId;
        return result;
    }

    private static String getBaseUri() {
        // A table name is appended directly after the trailing slash to form the full URI.
        return ProviderConfig.baseUri + "/x_db/" + CacheKeys.xXsdkKey + ".db/";
    }

    private static String buildUniqueIdSelection(String selection) {
        return TextUtils.isEmpty(selection) ? "uniqueID=?" : selection + " AND uniqueID=?";
    }

    /**
     * Returns nothing, so the caller cannot tell whether the statement ran.
     */
    public static synchronized void execSql(Context context, String sql) {
        synchronized (DbClient.class) {
            if (!TextUtils.isEmpty(sql)) {
                try {
                    ContentResolver resolver = getResolver(context);
                    if (resolver != null) {
                        // The statement is handed to the provider through a getType call.
                        resolver.getType(Uri.parse(getBaseUri() + "unknown/execSQL?sql=" + sql));
                    }
                } catch (Throwable th) {
                }
            }
        }
    }

    /**
     * The URI of the new row returned by the provider is discarded, and uniqueID is put into the
     * caller's values even when no resolver is found.
     */
    public static synchronized void insert(Context context, String table, ContentValues contentValues, String uniqueId) {
        synchronized (DbClient.class) {
            if (!TextUtils.isEmpty(table)) {
                try {
                    ContentResolver resolver = getResolver(context);
                    contentValues.put("uniqueID", uniqueId);
                    if (resolver != null) {
                        resolver.insert(Uri.parse(getBaseUri() + table), contentValues);
                    }
                } catch (Throwable th) {
                }
            }
        }
    }
}
