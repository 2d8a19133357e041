/*
 * Reports whether an Activity's default display rotation is 0 or 180 degrees and treats that as
 * portrait; any failure, such as a null activity, is logged and gives false.
 */
package com.ap.android.trunk.sdk.ad.helper;

import android.app.Activity;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class DeviceUtils {
    private static final String LOG_TAG = "DeviceUtils";

    public static boolean isPortrait(Activity activity) {
        boolean isPortrait = false;
        try {
            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            int rotation = display.getRotation();
            // Rotation is measured from the display's natural orientation, so this matches true
            // portrait only on displays whose natural orientation is portrait.
            if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                isPortrait = true;
            }
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return isPortrait;
    }

}
