package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

public final class AppSignUtils {

    /**
     * Base64 of the app's first signing certificate, or null when it cannot be read.
     */
    public static String getAppSign(Context context) {
        // Same null cases as getSignatureBase64. The text may contain line breaks.
        return AppInfoUtils.getSignatureBase64(context);
    }
}
