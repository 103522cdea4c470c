/*
 * Builds the LE_SCAN_STOP Message sent to the service handler.
 */
package com.mirodex.lib.tagble;

import android.os.Message;

public class LeScanStopRequest {
    LeScanStopParams params=null;
    LeScanStopOptions options=null;

    private LeScanStopRequest() {
    }

    public static Message createLeScanStop(BleApiLevel mode) {
        LeScanStopRequest request = new LeScanStopRequest();

        // With a null mode, params stays null and options is always null, so the handler sees a
        // request carrying no mode.
        if (mode != null) {

            request.params = new LeScanStopParams();
            request.params.scanMode = mode;

        }

        Message m = Message.obtain();
        m.what = BleMessageType.LE_SCAN_STOP.getCode();
        m.obj = request;

        return m;
    }
}
