package com.caltelix.android.extended.activities;

import com.mirodex.lib.tagble.TagDevice;

/**
 * Fields are final, but payload is kept as given, not copied.
 */
class DeviceMessage {

    final TagDevice type;
    final int code;
    final byte[] payload;

    public DeviceMessage(TagDevice type, int code, byte[] payload) {
        this.type = type;
        this.code = code;
        this.payload = payload;
    }

}
