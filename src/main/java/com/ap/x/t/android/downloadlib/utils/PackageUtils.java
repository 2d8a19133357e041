package com.ap.x.t.android.downloadlib.utils;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.x.t.android.api.download.model.DownloadModel;
import com.ap.x.t.android.download.cache.DownloadEnv;

/**
 * Package checks of download models.
 */
public final class PackageUtils {
    /** Whether the model's app is installed. */
    public static boolean isModelInstalled(DownloadModel model) {
        // A null model or package name counts as not installed, without asking the system.
        return model != null && model.getPackageName() != null
                && CoreUtils.isAppinstalled(DownloadEnv.getAppContext(), model.getPackageName());
    }
}
