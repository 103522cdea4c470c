package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

/**
 * Receives reports of scanning, device discovery, bonding, pairing, connection and service
 * lifecycle events. These are identified either by BluetoothDevice or by an integer connection
 * handle.
 */
public interface TagServiceCallback {

    void            onScanStopped();

    void            onDeviceFound(BluetoothDevice device);

    void            onBondStateChanged(int previousState, int state, BluetoothDevice device);

    void            onConnectResult(BluetoothDevice device, boolean isOk, int connHandle);

    void            onPairStarted(BluetoothDevice device, boolean isOk);

    void            onDeviceDisconnected(BluetoothDevice device);

    void            onUnpaired(BluetoothDevice device);

    void            onServiceStarted(TagService tagService);

    void            onConnectionChanged(int connHandle, GattStatus status, ConnectionState newState);

    /**
     * Supplies a TagListener together with the handle of the connection that became ready.
     */
    void            onTagReady(int connHandle, TagListener tagListener);

    void            onScanStarted(boolean scanning);

    void            onServiceDestroyed();

}
