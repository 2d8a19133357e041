/*
 * Sends a GET tracking request through Volley and reports how it ends to a VolleyListener. The
 * constructor calls before() when the request is built. Success, error and cancel each reach the
 * listener and are then followed by after(). Each attempt carries the SDK's User-Agent header. The
 * body is decoded with the charset named in the response headers.
 */
package com.ap.android.trunk.sdk.ad.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class TrackRequest extends Request<String> {

    private static final String TAG = "VolleyHandler";
    private static final int MAX_RETRIES = 3;

    private VolleyListener<String> listener;

    public TrackRequest(String url, final VolleyListener<String> listener) {
        // Passes the error text, or "unknown reason" when the error is null, and then calls
        // after().
        super(Method.GET, url, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.error(volleyError != null ? volleyError.toString() : "unknown reason");
                    listener.after();
                }
                LogUtils.v(TAG, "[response]>> " + "error:" + volleyError.getMessage());
            }
        });
        this.listener = listener;
        // The first attempt waits 5000 ms, with up to 3 retries. Volley adds timeout × 2.0 after
        // each try, so the waits grow 5000, 15000, 45000 and 135000 ms.
        setRetryPolicy(new DefaultRetryPolicy(5000, MAX_RETRIES, 2.0F));
        // A shared tag lets a request queue cancel every tracking request at once by this tag.
        setTag(TAG);
        listener.before();
        LogUtils.v(TAG, "track url:" + url);
    }

    @Override
    protected final void deliverResponse(String response) {
        // Volley calls this only after parseNetworkResponse succeeds.
        notifySuccess(response);
    }

    @Override
    public final void cancel() {
        // Cancelling in Volley first stops a pending response from being delivered before the
        // listener hears of the cancel.
        super.cancel();
        if (listener != null) {
            listener.cancel();
            listener.after();
        }
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = new HashMap<>();
        map.put("User-Agent", CoreUtils.getUA(APCore.getContext()));
        return map;
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Volley's parseCharset falls back to its default charset when the Content-Type header
            // names none.
            String charset = HttpHeaderParser.parseCharset(response.headers);
            parsed = new String(response.data, charset);
            LogUtils.v(TAG, "track response:" + parsed);
        } catch (UnsupportedEncodingException e) {
            LogUtils.w(TAG, e.toString());
            return Response.error(new VolleyError(e));
        }
        // Cache headers are parsed so Volley can cache the response according to the server's
        // headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    private void notifySuccess(String body) {

        if (listener != null) {
            listener.success(body);
            listener.after();
        }
    }
}
