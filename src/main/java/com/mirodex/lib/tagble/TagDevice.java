package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

/**
 * Gives the Bluetooth device and the name it was found under.
 */
public abstract class TagDevice {

	public abstract BluetoothDevice getDevice();

	public abstract String getName();
}
