package com.ap.x.t.openadsdk.utils;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.AppSignUtils;
import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

/**
 * The app as the SDK reports it: version, package and signature (base64).
 */
public final class AppInfoProvider {
    private static AppInfoProvider instance;
    public final String appVersion;
    public final String packageName;
    public final String appSign;

    /**
     * Read once on first use. Later changes in the running process are not seen.
     */
    private AppInfoProvider(Context context) {
        appVersion = CoreUtils.getAppVersionName(context);
        packageName = context.getPackageName();
        appSign = AppSignUtils.getAppSign(context);
    }

    public static synchronized AppInfoProvider getInstance() {
        if (instance == null) {
            instance = new AppInfoProvider(ContextHolder.getApplication());
        }
        return instance;
    }

    /** A slot's key in the slot settings: its code as a number, 0 for a code that is none. */
    public static int toSlotKey(String slotCode) {
        // For example, "945" gives 945, while "abc", "" and null all give 0, since parseInt throws
        // NumberFormatException for each.
        try {
            return Integer.parseInt(slotCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
