/*
 * Builds the LE_SCAN_START Message that asks the service handler to begin a scan with a callback,
 * a mode and a name prefix.
 */
package com.mirodex.lib.tagble;

import android.os.Message;
import android.util.Log;

public class LeScanStartRequest {
    LeScanParams params = new LeScanParams();
    LeScanOptions options = new LeScanOptions();

    private LeScanStartRequest() {
    }

    public static Message createLeScanStart(RxCallback cb,BleApiLevel mode, String prefix) {
        LeScanStartRequest lssr;

        // Rejects a null callback by throwing instead of returning. Callers such as startLeScan
        // therefore propagate the exception.
        if (cb == null) throw new IllegalArgumentException("invalid argument : LeScanCallback");

        lssr = new LeScanStartRequest();
        lssr.params.callback = cb;
        lssr.params.serviceUuids = null;
        // Each request gets the next value of the shared GlobalVars counter, and the log line
        // reports it.
        lssr.params.id = GlobalVars.getInstance().incrementCounter();
        lssr.params.scanMode = mode;
        lssr.params.name = prefix;

        Log.i(ProtocolProvider.TAG,"MsgLeScanStart - id=" + lssr.params.id );

        Message m = Message.obtain();
        m.what = BleMessageType.LE_SCAN_START.getCode();
        m.obj = lssr;

        return m;
    }
}
