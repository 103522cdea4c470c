package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

/**
 * Events from the tag service. Extend TagServiceCallbackAdapter to handle only some of them.
 */
public interface TagServiceCallback {

    void            onReady();

    void            onDeviceFound(BluetoothDevice device);

    void            onDeviceEvent(int state, int eventId, BluetoothDevice device);

    void            onDeviceResult(BluetoothDevice device, boolean isOk, int extra);

    void            onDeviceConnected(BluetoothDevice device, boolean isOk);

    void            onDeviceDisconnected(BluetoothDevice device);

    void            onDeviceError(BluetoothDevice device);

    void            onServiceUpdated(TagService tagService);

    void            onConnectionChanged(int connHandle, GattStatus status, ConnectionState newState);

    void            onTagListener(int connHandle, TagListener tagListener);

    void            onScanStateChanged(boolean scanning);

    void            onStopped();

}
