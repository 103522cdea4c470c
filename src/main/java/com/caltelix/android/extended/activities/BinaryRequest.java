/*
 * Volley request whose result is the response body exactly as received, passed to the listener.
 * The caller's header map is stored and returned for sending.
 */
package com.caltelix.android.extended.activities;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that sends the given headers and delivers the raw response body as byte[].
 */
final class BinaryRequest
        extends Request<byte[]> {
    private final Response.Listener listener;
    /**
     * Stored by reference, so edits the caller makes to the map before Volley sends the request
     * reach the request.
     */
    private final HashMap headers;

    BinaryRequest(int i, String str, Response.Listener listener, Response.ErrorListener errorListener, HashMap headers) {
        super(i, str, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public Map getHeaders() {
        return headers;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // parseCacheHeaders builds a cache entry from the response headers, which decides whether
        // Volley can answer later identical requests from its cache.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] data) {
        listener.onResponse(data);
    }
}
