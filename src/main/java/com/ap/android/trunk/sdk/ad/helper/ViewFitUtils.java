package com.ap.android.trunk.sdk.ad.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class ViewFitUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to nearest. For example, 3dp at density 2.75 is 8.25, which gives 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Layout params that give a measured view the width and keep its aspect ratio; a view that
     * measured no size fills the height as well.
     */
    public static ViewGroup.LayoutParams fitToWidth(View view, int width) {
        int measuredWidth = view.getMeasuredWidth();
        int height = measuredWidth <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) ((long) view.getMeasuredHeight() * width / measuredWidth);
        return new ViewGroup.LayoutParams(width, height);
    }
}
