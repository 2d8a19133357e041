package com.ap.sdk.unitywrapper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.ap.android.trunk.sdk.ad.helper.ViewFitUtils;

/**
 * Screen size and dp/px conversions for the positions and sizes a Unity script passes in dp.
 */
public class Utils {

    /** The screen as {width, height} in px, in the current orientation. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width and height swap when the screen rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int px2dip(Context context, int px) {
        // Rounds to the nearest dp. For example, 301 px at density 2.0 gives 150.5 + 0.5 = 151 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return ViewFitUtils.dpToPx(context, dp);
    }
}
