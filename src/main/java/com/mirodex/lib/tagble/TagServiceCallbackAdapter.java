package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

/**
 * Every callback is a no-op, so a subclass overrides only the events it needs and ignores the
 * rest.
 */
public class TagServiceCallbackAdapter implements TagServiceCallback {

    @Override
    public void onReady() {

    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {

    }

    @Override
    public void onDeviceEvent(int state, int eventId, BluetoothDevice device) {

    }

    @Override
    public void onDeviceResult(BluetoothDevice device, boolean isOk, int extra) {

    }

    @Override
    public void onDeviceConnected(BluetoothDevice device, boolean isOk) {

    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {

    }

    @Override
    public void onDeviceError(BluetoothDevice device) {

    }

    @Override
    public void onServiceUpdated(TagService tagService){

    }

    @Override
    public void onConnectionChanged(int connHandle, GattStatus status, ConnectionState newState) {

    }

    @Override
    public void onTagListener(int connHandle, TagListener tagListener) {

    }

    @Override
    public void onScanStateChanged(boolean scanning){

    }

    @Override
    public void onStopped() {

    }
}
