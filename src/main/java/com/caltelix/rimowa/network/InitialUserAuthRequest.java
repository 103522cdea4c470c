package com.caltelix.rimowa.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * JSON request sent before the user has an account, so it carries no credentials.
 */
public class InitialUserAuthRequest extends JsonObjectRequest {

    public InitialUserAuthRequest(int method, String url, JSONObject jsonRequest, Response.Listener listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
