/*
 * Runs received-packet processing on this handler's looper. GattCallbackHandler posts what 1 with
 * the connection id in arg1. handleMessage resolves the connection, parses its buffered raw data
 * and passes the packet to onRxPacket. clearMessages drops queued events of what 1 and 2.
 */
package com.mirodex.lib.tagble;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class RxMessageHandler extends Handler {
    final TagServiceImpl service;
    RxParser pending = null;

    RxMessageHandler(TagServiceImpl srv) {
        this.service = srv;
    }

    void clearMessages() {
        removeMessages(1);
        removeMessages(2);
    }

    boolean sendEvent(int what, int conn) {
        return this.sendMessage(this.obtainMessage(what, conn, 0, null));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // what == 1: data arrived on the FFF4 characteristic
        if(1 == msg.what) {
            // A connection closed between posting and handling is not found, and its event is
            // dropped with a log.
            TagConnection conn = service.findConnectionByHandle(msg.arg1);
            if(conn == null) {
                Log.e(TagServiceImpl.TAG2, "rxh: HTXRX_WHAT_CHAR_FFF4 - no connection.");
            }
            else {
                conn.onRxPacket(conn.parseRaw());
            }

        }
        else {
            int what = msg.what;
        }
    }   //  handleMessage()
}   //  class RxMessageHandler
