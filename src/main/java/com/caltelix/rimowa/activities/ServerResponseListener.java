/*
 * Callback pair for a server request. Success refreshes the profile screen at the stored section
 * and item. Errors are ignored and leave the screen unchanged.
 */
package com.caltelix.rimowa.activities;

import com.android.volley.VolleyError;
import com.android.volley.Response.Listener;
import com.android.volley.Response.ErrorListener;

/**
 * Listener refreshing the profile screen after a successful server response
 */
class ServerResponseListener implements Listener, ErrorListener {
    final MainActivity activity;
    /**
     * Section and item are captured at construction and passed unchanged to
     * refreshProfileFragment.
     */
    final int section;
    final int item;

    public ServerResponseListener(final MainActivity activity, int section, int item) {
        this.activity = activity;
        this.section = section;
        this.item = item;
    }

    @Override
    public void onResponse(Object response) {
        activity.refreshProfileFragment(this.section, this.item);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

}
