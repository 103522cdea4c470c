/*
 * Posted by ConnectBagFragment.onResume to run 5000 ms later. With Bluetooth off it opens
 * ActivateBluetoothFragment. With Bluetooth on it resets the bag service and starts scanning.
 * Without an adapter it does nothing.
 */
package com.caltelix.rimowa.ui;

import android.bluetooth.BluetoothAdapter;

import com.caltelix.rimowa.utils.AppUtils;

class BluetoothCheckRunnable implements Runnable {

    final ConnectBagFragment owner;

    BluetoothCheckRunnable(ConnectBagFragment connectBagDeviceFragment) {
        this.owner = connectBagDeviceFragment;
    }

    @Override
    public void run() {
        BluetoothAdapter selfAdapter = BluetoothAdapter.getDefaultAdapter();
        if (selfAdapter != null) {
            if (!selfAdapter.isEnabled()) {
                this.owner.showActivateFragment();
            } else {
                AppUtils.resetBagService();
                this.owner.startScanning();
            }
        }
    }
}
