package com.caltelix.android.extended.activities;

import com.mirodex.lib.tagble.TagDevice;

/**
 * Fields are final, but scanRecord is kept as given, not copied.
 */
class DeviceMessage {

    final TagDevice device;
    final int rssi;
    final byte[] scanRecord;

    public DeviceMessage(TagDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

}
