package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

/**
 * Implements every TagServiceCallback method with an empty body. A caller can subclass it and
 * override only the events it cares about; any event left alone is ignored.
 */
public class TagServiceCallbackAdapter implements TagServiceCallback {

    @Override
    public void onScanStopped() {

    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {

    }

    @Override
    public void onBondStateChanged(int previousState, int state, BluetoothDevice device) {

    }

    @Override
    public void onConnectResult(BluetoothDevice device, boolean isOk, int connHandle) {

    }

    @Override
    public void onPairStarted(BluetoothDevice device, boolean isOk) {

    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {

    }

    @Override
    public void onUnpaired(BluetoothDevice device) {

    }

    @Override
    public void onServiceStarted(TagService tagService){

    }

    /**
     * State changes arrive with a GattStatus and the new ConnectionState for the given handle;
     * they are ignored unless overridden.
     */
    @Override
    public void onConnectionChanged(int connHandle, GattStatus status, ConnectionState newState) {

    }

    @Override
    public void onTagReady(int connHandle, TagListener tagListener) {

    }

    @Override
    public void onScanStarted(boolean scanning){

    }

    @Override
    public void onServiceDestroyed() {

    }
}
