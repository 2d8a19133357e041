package com.ap.android.trunk.sdk.ad.helper;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class ButtonStyles {

    /**
     * A button background that tells pressed (dark blue), disabled (grey) and normal (blue) apart.
     */
    public static Drawable createBackground() {
        StateListDrawable background = new StateListDrawable();
        // The first added state that matches wins. Pressed therefore beats disabled, and the empty
        // set, which matches anything, must come last.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF0D47A1));
        background.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(0xFF9E9E9E));
        background.addState(new int[]{}, new ColorDrawable(0xFF1E88E5));
        return background;
    }
}
