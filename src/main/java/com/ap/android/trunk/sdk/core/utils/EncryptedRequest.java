package com.ap.android.trunk.sdk.core.utils;

import java.nio.charset.Charset;

/**
 * The SDK's API call: the JSON body is sent as it is, the answer comes back as text.
 */
public class EncryptedRequest extends GetRequest {
    private final String jsonBody;

    /**
     * useProxy is the config's "proxy" flag for this API; what it should change is not known, so
     * it changes nothing here.
     */
    public EncryptedRequest(int method, String url, String jsonBody, boolean useProxy, VolleyListener<String> listener) {
        // With no tag and no encoding, the charset comes from the response headers, falling back
        // to utf-8. Null headers keep Volley's defaults.
        super(method, url, null, null, null, listener);
        this.jsonBody = jsonBody;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends no body at all.
        return jsonBody == null ? null : jsonBody.getBytes(Charset.forName("utf-8"));
    }
}
