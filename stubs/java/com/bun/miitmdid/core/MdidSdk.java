// Stand-in for the MSA OAID SDK (not served by Maven Central): only the members this project calls.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class MdidSdk {
    // No OAID provider exists here, so every call reports "not supported" with this non-zero code.
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public MdidSdk() {
    }

    public int InitSdk(Context context, IIdentifierListener listener) {
        Log.i("MdidSdk", "InitSdk: no OAID provider, code=" + INIT_ERROR_DEVICE_NOSUPPORT);
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
