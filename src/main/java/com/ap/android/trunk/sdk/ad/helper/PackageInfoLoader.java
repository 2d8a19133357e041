/*
 * Reads the package metadata, including activities, of an APK file on disk that is not installed.
 * It then points the result's application info at that file. A null or empty path, or a parse
 * failure, returns null.
 */
package com.ap.android.trunk.sdk.ad.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class PackageInfoLoader {

    private static final String TAG = "UninstalledAppInfoHandler";

    public static PackageInfo getUninstalledPackageInfo(Context context, String sourceDir) {
        PackageInfo uninstalledPackageInfo = null;
        if (sourceDir != null && !sourceDir.equals("")) {
            try {
                uninstalledPackageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
                // Setting both source paths to the archive lets later application-info lookups
                // read resources from the file. If parsing returns null, this line throws, the
                // catch logs it, and the method returns null.
                uninstalledPackageInfo.applicationInfo.publicSourceDir = sourceDir;
                uninstalledPackageInfo.applicationInfo.sourceDir = sourceDir;
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
            }
        }
        return uninstalledPackageInfo;
    }
}
