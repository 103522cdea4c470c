package com.caltelix.rimowa.network;

import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON request of a logged user: the user's email and password go with it as basic credentials.
 * Without a method it updates (PUT).
 */
public class AuthDefaultJsonRequest extends JsonObjectRequest {

    private final String email;
    private final String password;

    public AuthDefaultJsonRequest(String url, JSONObject jsonRequest, Response.Listener listener,
                                  Response.ErrorListener errorListener, String email, String password) {
        this(Method.PUT, url, jsonRequest, listener, errorListener, email, password);
    }

    public AuthDefaultJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener listener,
                                  Response.ErrorListener errorListener, String email, String password) {
        super(method, url, jsonRequest, listener, errorListener);
        this.email = email;
        this.password = password;
    }

    @Override
    public Map<String, String> getHeaders() {
        return credentialHeaders(email, password);
    }

    /**
     * The header that carries the email and password as basic credentials.
     */
    public static Map<String, String> credentialHeaders(String email, String password) {
        Map<String, String> headers = new HashMap<>();
        String credentials = email + ":" + password;
        headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        return headers;
    }
}
