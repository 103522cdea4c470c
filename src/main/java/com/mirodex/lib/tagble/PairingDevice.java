/*
 * Wraps the BluetoothDevice that a pairing request refers to.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

public class PairingDevice {

    BluetoothDevice device;

}
