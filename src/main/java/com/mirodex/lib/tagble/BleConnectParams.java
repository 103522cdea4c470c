/*
 * Holds the target device and event callback for one GATT connect request.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

public class BleConnectParams {
		BluetoothDevice device;
		GattEventCallback callback;
}
