/*
 * Routes each call by the URI's first path segment to the part whose getAuthority matches it. In
 * getType, a segment starting with "adEventDispatch-" instead records the "event" query text into
 * the event store of the key after that prefix. Parts are registered in onCreate, so routing works
 * only once the provider has been created.
 */
package com.ap.x.t.openadsdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ap.x.t.d.ads.AppContext;
import com.ap.x.t.openadsdk.provider.db.DbProvider;
import com.ap.x.t.openadsdk.provider.frequent.FrequencyProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's content provider (ProviderConfig.baseUri), through which its parts in other processes
 * reach this one: "/x_frequent/..." and "/x_db/..." go to those parts, and the ad events of
 * AdEventTracker ("/adEventDispatch-<key>?event=<json>") to the key's event store.
 */
public class MultiProvider extends ContentProvider {
    private final Map<String, LocalProvider> providers = new HashMap<>();

    @Override
    public boolean onCreate() {
        // Each part gets the provider's context before use; DbProvider needs it to open databases.
        for (LocalProvider provider : new LocalProvider[]{new FrequencyProvider(), new DbProvider()}) {
            provider.setContext(getContext());
            providers.put(provider.getAuthority(), provider);
        }
        return true;
    }

    /**
     * Finds the part by the first path segment, so "/x_db/<database>/<table>" goes to the part
     * named "x_db". An unknown segment gives null.
     */
    private LocalProvider of(Uri uri) {
        return providers.get(uri.getPathSegments().get(0));
    }

    @Override
    public String getType(Uri uri) {
        String part = uri.getPathSegments().get(0);
        // The event prefix is checked before the part lookup. For example,
        // "/adEventDispatch-default?event={...}" records into the "default" store and returns
        // null.
        if (part.startsWith("adEventDispatch-")) {
            AppContext.getStore(part.substring("adEventDispatch-".length())).record(uri.getQueryParameter("event"));
            return null;
        }
        LocalProvider provider = of(uri);
        return provider == null ? null : provider.getType(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // When of() returns null, these four calls throw a NullPointerException; getType returns
        // null instead.
        return of(uri).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return of(uri).insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return of(uri).delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return of(uri).update(uri, values, selection, selectionArgs);
    }
}
