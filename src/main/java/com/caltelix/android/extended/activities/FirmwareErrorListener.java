/*
 * Logs a failed firmware-description request and reports ERR_VOLLEY_TIMEOUT's code to the stored
 * callback; a null error is ignored, so nothing is reported then.
 */
package com.caltelix.android.extended.activities;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

final class FirmwareErrorListener
        implements
        Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (volleyError != null) {
            VolleyLog.d(BagDeviceService.logTag, "Error: " + volleyError.getMessage());
            Log.d(BagDeviceService.logTag, "firmwareUpdateRequest onErrorResponse " + volleyError.getMessage() + "," + volleyError.toString());
            BagDeviceService.callback.onError(ErrorCode.ERR_VOLLEY_TIMEOUT.code);
        }
    }
}
