/*
 * Handles a failed file download by printing and logging the Volley error, then reporting
 * ERR_VOLLEY_TIMEOUT's code to the stored callback whatever the cause, without touching filesValid
 * or the counters.
 */
package com.caltelix.android.extended.activities;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class DownloadErrorListener
 implements
 Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        Log.i(BagDeviceService.logTag, "downloadFileRequest - onErrorResponse: " + volleyError.getMessage() + "," + volleyError.toString());
        BagDeviceService.callback.onError(ErrorCode.ERR_VOLLEY_TIMEOUT.code);

    }
}
