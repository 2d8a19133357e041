/*
 * Wraps a platform Toast made by Toast.makeText, so a caller can replace its view or duration
 * before showing it.
 */
package com.ap.android.trunk.sdk.ad.helper.widget;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast whose view the caller sets.
 */
public final class CustomToast {
    /**
     * Created only in makeText, and every method forwards to it.
     */
    private final Toast toast;

    private CustomToast(Toast toast) {
        this.toast = toast;
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        return new CustomToast(Toast.makeText(context, text, duration));
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void show() {
        toast.show();
    }
}
