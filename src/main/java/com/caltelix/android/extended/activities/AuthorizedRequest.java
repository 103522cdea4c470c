/*
 * A Volley string request that sends an Authorization header holding BagDeviceService.authToken,
 * read each time headers are built, so a new token applies to later requests.
 */
package com.caltelix.android.extended.activities;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class AuthorizedRequest
        extends StringRequest {
    AuthorizedRequest(int i, String str, Response.Listener listener, Response.ErrorListener errorListener) {
        super(i, str, listener, errorListener);
    }

    @Override
    public Map getHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put("Authorization", BagDeviceService.authToken);
        return hashMap;
    }

}
