package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Facts about an installed package. An unknown package gives null (or 0 for the version code).
 */
public final class AppInfoUtils {
    private static final String TAG = "AppInfoUtils";

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    /**
     * Same as getVersionName.
     */
    public static String getAppVersion(Context context, String packageName) {
        return getVersionName(context, packageName);
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return 0;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }
}
