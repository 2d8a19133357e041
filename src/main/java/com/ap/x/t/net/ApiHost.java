package com.ap.x.t.net;

import android.net.Uri;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

public final class ApiHost {
    /** The SDK's server, as the host's CoreConfig names it for the SDK's ads (api_7005). */
    public static String getBaseUrl() {
        // Only scheme and authority survive. A value with a port, path and query gives the scheme,
        // "://", and the host with its port, nothing more.
        Uri url = Uri.parse(CoreUtils.getAPI(ContextHolder.getApplication(), "api_7005"));
        return url.getScheme() + "://" + url.getAuthority();
    }
}
