package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

/**
 * The app and channel ids that APCore.init stored with PrefsUtils; null before the first init.
 */
public final class AppIdUtils {

    public static String getAppId(Context context) {
        // The keys "appID" and "channelID" must match the ones the ids are stored under.
        return PrefsUtils.getString(context, "appID", null);
    }

    public static String getChannelId(Context context) {
        return PrefsUtils.getString(context, "channelID", null);
    }
}
