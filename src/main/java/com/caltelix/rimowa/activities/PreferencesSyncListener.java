/*
 * Callback pair for a request that pushes stored preferences to the server. Success clears the
 * offline copy for the given section and item. Failure only writes a debug log and leaves that
 * copy in place.
 */
package com.caltelix.rimowa.activities;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response.Listener;
import com.android.volley.Response.ErrorListener;

/**
 * Listener for updating user preferences on server
 */
class PreferencesSyncListener implements Listener, ErrorListener {
    final MainActivity activity;
    final int section;
    final int item;

    public PreferencesSyncListener(final MainActivity activity, int section, int item) {
        this.activity = activity;
        this.section = section;
        this.item = item;
    }

    @Override
    public void onResponse(Object response) {
        activity.clearAddressOffline(section, item);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(MainActivity.logTag, "error updating server with shared preferences");
    }

}
