/*
 * Runs on the Handler's looper; for message code 1 it casts the message object to DeviceMessage,
 * which throws if the object has another type.
 */
package com.caltelix.android.extended.activities;

import android.os.Handler;
import android.os.Message;

class DeviceMessageHandler
        extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int action = msg.what;
        DeviceMessage deviceMessage;

        if (1 == action) {
            deviceMessage = (DeviceMessage) msg.obj;
        }

    }

}
