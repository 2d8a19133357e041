/*
 * Carries frequency questions between processes through a content provider's getType call. The
 * static helpers encode an action and a key in the last path segment, such as "isSilent-k",
 * "checkFrequency-k?rit=r" or "maxRit-k". On the provider side, getType splits that segment, asks
 * RitManager.getInstance(key) and returns "true", "false" or the max rit string. The row methods
 * take no part and return null or 0. The client helpers return false or null when no application
 * is available, no resolver is found or any call throws.
 */
package com.ap.x.t.openadsdk.provider.frequent;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.openadsdk.ads.frequency.RitManager;
import com.ap.x.t.openadsdk.provider.LocalProvider;
import com.ap.x.t.openadsdk.provider.ProviderConfig;

public final class FrequencyProvider implements LocalProvider {
    private Context context;

    private static String getBaseUri() {
        return ProviderConfig.baseUri + "/x_frequent/";
    }

    /**
     * True only when the provider answers exactly "true"; a null or any other answer gives false.
     */
    public static boolean isSilent(String key) {
        String type;
        if (ContextHolder.getApplication() == null) {
            return false;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return false;
            }
            type = resolver.getType(Uri.parse(getBaseUri() + "isSilent-" + key));
            return "true".equals(type);
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * The key travels in the path and the rit as a query parameter, so key "k" and rit "r" give
     * ".../x_frequent/checkFrequency-k?rit=r".
     */
    public static boolean checkFrequency(String rit, String key) {
        String type;
        if (ContextHolder.getApplication() == null) {
            return false;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return false;
            }
            type = resolver.getType(Uri.parse(getBaseUri() + "checkFrequency-" + key + "?rit=" + rit));
            return "true".equals(type);
        } catch (Throwable th) {
            return false;
        }
    }

    private static ContentResolver getResolver() {
        try {
            if (ContextHolder.getApplication() != null) {
                return ContextHolder.getApplication().getContentResolver();
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Returns the provider's answer string unchanged, or null on any failure.
     */
    public static String getMaxRit(String key) {
        if (ContextHolder.getApplication() == null) {
            return null;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                return resolver.getType(Uri.parse(getBaseUri() + "maxRit-" + key));
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }


    /**
     * Query, insert, delete and update are inert here: they return null or 0 and touch no data.
     */
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs,
                              @Nullable String sortOrder) {
        return null;
    }

    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
                            @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @NonNull
    public final String getAuthority() {
        return "x_frequent";
    }

    @Override
    public final String getType(@NonNull Uri uri) {
        LogUtils.v("FrequentCallProviderImpl", "get type uri: " + uri);
        String action;
        String str = "false";
        // The last path segment has the form "<action>-<key>".
        action = uri.getPath().split("/")[2].split("-")[0];
        // Only the text between the first and second hyphen is used, so a key must not contain
        // "-".
        String key = uri.getPath().split("/")[2].split("-")[1];
        if ("checkFrequency".equals(action)) {
            return RitManager.getInstance(key).checkFrequency(uri.getQueryParameter("rit")) ? "true" : str;
        } else {
            if ("isSilent".equals(action)) {
                return RitManager.getInstance(key).isSilent() ? "true" : str;
            } else {
                // Any unrecognised action returns null, which the client helpers treat as false or
                // no value.
                return "maxRit".equals(action) ? RitManager.getInstance(key).getMaxRit() : null;
            }
        }
    }

    @Override
    public final void setContext(Context context) {
        this.context = context;
    }
}
