package com.caltelix.rimowa.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by EnableBluetoothListener just before it enables Bluetooth. Once Bluetooth is on it
 * unregisters itself and starts the scan again.
 */
class ConnectBagBluetoothReceiver extends BroadcastReceiver {

    final ConnectBagFragment owner;

    ConnectBagBluetoothReceiver(ConnectBagFragment connectBagDeviceFragment) {
        this.owner = connectBagDeviceFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
            ConnectBagFragment.appContext.unregisterReceiver(this);
            this.owner.startScanning();
        }
    }
}
