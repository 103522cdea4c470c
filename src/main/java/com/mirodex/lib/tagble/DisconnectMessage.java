/*
 * Packages a connection handle into an android.os.Message tagged GATT_DISCONNECT.
 */
package com.mirodex.lib.tagble;

import android.os.Message;

public class DisconnectMessage {
    DisconnectArgs params = new DisconnectArgs();
    DisconnectExtra extra = new DisconnectExtra();


    private DisconnectMessage() { }

    public static Message create(int handle) {
        DisconnectMessage dm = new DisconnectMessage();

        dm.params.handle = handle;

        // Taken from Message's shared pool; the DisconnectMessage rides in obj.
        Message m = Message.obtain();
        m.what = BleMessageType.GATT_DISCONNECT.getCode();
        m.obj = dm;

        return m;
    }
}
