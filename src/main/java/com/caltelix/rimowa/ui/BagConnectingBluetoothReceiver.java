package com.caltelix.rimowa.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by BagEnableBluetoothListener just before it enables Bluetooth. Once Bluetooth is on
 * it unregisters itself and starts the scan again.
 */
class BagConnectingBluetoothReceiver extends BroadcastReceiver {

    final BagConnectingFragment owner;

    BagConnectingBluetoothReceiver(BagConnectingFragment bagConnectingFragment) {
        this.owner = bagConnectingFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
            BagConnectingFragment.appContext.unregisterReceiver(this);
            this.owner.startScan();
        }
    }
}
