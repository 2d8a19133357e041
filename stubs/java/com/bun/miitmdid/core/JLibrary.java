// Stand-in for the MSA OAID SDK (not served by Maven Central): only the members this project calls.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    private static boolean initialized;

    public static void InitEntry(Context context) {
        initialized = true;
        Log.i("JLibrary", "InitEntry: initialized=" + initialized);
    }
}
