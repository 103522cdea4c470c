package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

/**
 * Gives the Bluetooth device and its address as a string.
 */
public abstract class TagDevice {

	public abstract BluetoothDevice getDevice();

	public abstract String getAddress();
}
