package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.Intent;

public final class IntentUtils {

    /**
     * True when some activity on the device can handle the intent.
     */
    public static boolean canResolve(Context context, Intent intent) {
        // resolveActivity gives null when no activity matches the intent; nothing is started here.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
