package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

/**
* A device found by scanning, together with the name it was found under.
*/
final class ScanDeviceInfo extends TagDevice {
    final TagServiceImpl service;

    BluetoothDevice device;
    /**
     * Name the device matched the prefix under: its own name, else the scan record name, else
     * empty.
     */
    String name;

    ScanDeviceInfo(TagServiceImpl srv, BluetoothDevice device, String devName) {
        this.service = srv;
        this.device = device;
        this.name = devName;
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public String getName() {
        return name;
    }
}   //  ScanDeviceInfo
