/*
 * Mutable holder for one BluetoothDevice, used inside DeviceRequest.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

public class DeviceHolder {
    BluetoothDevice device;
}
