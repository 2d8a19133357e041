/*
 * Wraps a Volley string request whose outcome goes to one VolleyListener instead of Volley's
 * separate success and error listeners. parseNetworkResponse decodes the body on a Volley worker
 * thread; Volley then calls deliverResponse or deliverError, each ending with after, so cleanup in
 * after runs whichever way the request finished.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A request whose answer is handed to a VolleyListener as text: success or error, then after.
 * The error is named by Volley's error class, e.g. "TimeoutError" or "NoConnectionError".
 */
public class GetRequest extends Request<String> {
    private final String encoding;
    private final Map<String, String> headers;
    private final VolleyListener<String> listener;

    public GetRequest(int method, String url, String tag, String encoding, Map<String, String> headers,
                      VolleyListener<String> listener) {
        // The Volley error listener is null because deliverError below is overridden and reports
        // to listener instead.
        super(method, url, null);
        this.encoding = encoding;
        this.headers = headers;
        this.listener = listener;
        // A null tag leaves the request untagged, so cancelling by tag cannot reach it.
        if (tag != null) {
            setTag(tag);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's default, an empty map.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // A fixed encoding wins over the Content-Type charset; with neither, UTF-8 is used. An
            // unknown charset name throws and turns into an error response.
            String charset = encoding != null ? encoding : HttpHeaderParser.parseCharset(response.headers, "utf-8");
            return Response.success(new String(response.data, charset), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.success(response);
            listener.after();
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            // Only the error's class name reaches the listener; the status code and response body
            // are dropped.
            listener.error(error.getClass().getSimpleName());
            listener.after();
        }
    }
}
