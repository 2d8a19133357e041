/*
 * Answers two runtime checks: whether a class can be loaded by name, and whether the phone-state
 * permission is granted. All three helpers are private, so only code inside this class can reach
 * them.
 */
package com.ap.android.trunk.sdk.ad.helper;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.StringUtils;

public final class EnvironmentChecker {

    private static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }

    // Granted when no permission is left after filtering out the granted ones.
    private static boolean hasPhoneStatePermission(Context context) {
        return CoreUtils.filterUngrantedPermission(context, "android.permission.READ_PHONE_STATE").length == 0;
    }

    private static boolean isEncodedClassPresent() {
        // The class name is kept Base64-encoded and decoded just before the lookup.
        return isClassPresent(StringUtils.base64Decode("Y29tLmR1b2t1LmFsb25lLnNzcC5EdW9LdUFkU0RL"));
    }
}
