package com.ap.x.t.openadsdk.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A part of the SDK's content provider, which hands it the URIs under its authority.
 */
public interface LocalProvider {
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Uri insert(Uri uri, ContentValues contentValues);

    int delete(Uri uri, String selection, String[] selectionArgs);

    int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs);

    /**
     * The first path segment after the provider's authority that MultiProvider routes to this
     * part.
     */
    String getAuthority();

    String getType(Uri uri);

    /**
     * Called once from MultiProvider.onCreate, before any other call.
     */
    void setContext(Context context);
}
