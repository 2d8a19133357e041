/*
 * Builds a request for the "/v2/r" path on ApiHost's base URL with HttpRequest's query string, and
 * sets SessionConfig.remoteEnabled from the reply.
 */
package com.ap.x.t.net;

import android.content.Context;

import com.ap.x.t.d.ads.SessionConfig;


public final class ConfigRequest
        extends HttpRequest {
    private Context appContext = null;

    public ConfigRequest(Context context, String configUrl) {
        super(context, configUrl);
        this.appContext = context;

        // The requested URL is built here from ApiHost; configUrl is only passed to the base
        // constructor.
        String baseUrl = ApiHost.getBaseUrl();
        String url = baseUrl + "/v2/r";
        this.url = url + buildQuery();
    }

    public final boolean onResponse(int responseCode, byte[] responseBody) {
        try {
            if (responseCode == 200 && responseBody != null && responseBody.length > 0) {
                // remoteEnabled becomes true when com.aa.aaa.aaa.a.d turns the body into a
                // non-empty string, and false when it turns it into an empty one. A non-200 status
                // or an empty body leaves the flag unchanged.
                String data = new String(com.aa.aaa.aaa.a.d(responseBody));
                boolean enabled = data.equals("") == false;
                SessionConfig.remoteEnabled = enabled;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return true;
    }
}
