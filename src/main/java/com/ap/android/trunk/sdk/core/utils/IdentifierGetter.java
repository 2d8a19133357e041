/*
 * Resolves resource ids from names at run time, in the app's own package only, so code without
 * access to the R class can still find layouts, views, strings and styles.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package; 0 means not found.
 */
public final class IdentifierGetter {

    public static int getIDIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringIdentifier(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleIdentifier(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // A name that does not exist, or exists under another type, gives 0, which must be checked
        // before use.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
