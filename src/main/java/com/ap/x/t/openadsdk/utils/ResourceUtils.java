package com.ap.x.t.openadsdk.utils;

import android.content.Context;

public final class ResourceUtils {
    /** The colour of this name among the app's resources. */
    public static int getColor(Context context, String name) {
        // An unknown name gives id 0 from getIdentifier, which getColor rejects with a
        // Resources.NotFoundException.
        return context.getResources().getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }
}
