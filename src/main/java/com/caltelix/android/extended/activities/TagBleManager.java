/*
 * Lazily created singleton that starts TagService with itself as the service callback, so every
 * service event passes through here before being forwarded to the callback given to
 * setBleCallback. It keeps the connection handle and a connected flag, updated by the
 * connect-result, tag-ready and disconnect events, and disconnect uses both. setBleCallback must
 * be called before the service reports anything, since each forwarding method dereferences
 * bleCallback. setConnectionCallback must come before connect, which hands gattCallback to the
 * service as it stands.
 */
package com.caltelix.android.extended.activities;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mirodex.lib.tagble.ConnectionState;
import com.mirodex.lib.tagble.GattEventCallback;
import com.mirodex.lib.tagble.GattStatus;
import com.mirodex.lib.tagble.RxCallback;
import com.mirodex.lib.tagble.TagListener;
import com.mirodex.lib.tagble.TagService;
import com.mirodex.lib.tagble.TagServiceCallback;

/**
 * Wrapper over TagService that exists before the service starts. It keeps the connection callback
 * for connect, hands the service itself as the service callback, learns the current connection id
 * and state from it, and forwards every event to the app's callback.
 */
class TagBleManager
        implements
        TagServiceCallback {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static TagBleManager instance;

    private GattEventCallback gattCallback;
    private TagServiceCallback bleCallback;
    /**
     * Stays -1 until a connect result or a ready tag supplies a handle. A disconnect event leaves
     * it unchanged and only clears connected.
     */
    private int connectionId = -1;
    private boolean connected = false;

    static TagBleManager getInstance() {
        if (instance == null) {
            instance = new TagBleManager();
        }
        return instance;
    }

    void setConnectionCallback(GattEventCallback callback) {
        gattCallback = callback;
    }

    void setBleCallback(TagServiceCallback callback) {
        bleCallback = callback;
    }

    void register(Context context) {
        // Passing this rather than bleCallback lets the connection state be tracked before events
        // are forwarded.
        TagService.startTagService(context, this);
    }

    void unregister(Context context) {
        TagService.stopTagService(context);
    }

    void connect(BluetoothDevice device) {
        // Needs TagService to be running: TagService.getInstance() is called here, so register
        // must have started the service first.
        TagService.getInstance().connectDevice(device, gattCallback);
    }

    /**
     * Starts a scan for tags whose name starts with the given prefix.
     */
    void startScan(RxCallback callback, String namePrefix) {
        TagService.getInstance().startLeScan(callback, namePrefix);
    }

    /**
     * Stops the scan.
     */
    void stopScan() {
        TagService.getInstance().stopLeScan();
    }

    /**
     * Disconnects the current connection.
     */
    void disconnect() {
        // Without a successful connect result or ready tag, or after a disconnect event, no
        // disconnect call is made.
        if (connected) {
            TagService.getInstance().disconnect(connectionId);
        }
    }

    boolean isConnected() {
        return connected;
    }

    @Override
    public void onScanStopped() {
        bleCallback.onScanStopped();
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        bleCallback.onDeviceFound(device);
    }

    @Override
    public void onBondStateChanged(int previousState, int state, BluetoothDevice device) {
        bleCallback.onBondStateChanged(previousState, state, device);
    }

    @Override
    public void onConnectResult(BluetoothDevice device, boolean isOk, int connHandle) {
        // The handle is stored even when isOk is false, while connected follows isOk. For example,
        // a failed result with handle 5 leaves connectionId 5 and connected false.
        connectionId = connHandle;
        connected = isOk;
        bleCallback.onConnectResult(device, isOk, connHandle);
    }

    @Override
    public void onPairStarted(BluetoothDevice device, boolean isOk) {
        bleCallback.onPairStarted(device, isOk);
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        // Cleared before forwarding, so a callback that calls isConnected already reads false.
        connected = false;
        bleCallback.onDeviceDisconnected(device);
    }

    @Override
    public void onUnpaired(BluetoothDevice device) {
        bleCallback.onUnpaired(device);
    }

    @Override
    public void onServiceStarted(TagService tagService) {
        bleCallback.onServiceStarted(tagService);
    }

    @Override
    public void onConnectionChanged(int connHandle, GattStatus status, ConnectionState newState) {
        bleCallback.onConnectionChanged(connHandle, status, newState);
    }

    @Override
    public void onTagReady(int connHandle, TagListener tagListener) {
        // A ready tag marks the link connected on its own, whatever onConnectResult last reported.
        connectionId = connHandle;
        connected = true;
        bleCallback.onTagReady(connHandle, tagListener);
    }

    @Override
    public void onScanStarted(boolean scanning) {
        bleCallback.onScanStarted(scanning);
    }

    @Override
    public void onServiceDestroyed() {
        bleCallback.onServiceDestroyed();
    }
}
