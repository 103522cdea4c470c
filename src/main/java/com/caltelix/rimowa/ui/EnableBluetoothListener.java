/*
 * Handles the "yes" button of ConnectBagFragment's enable-Bluetooth dialog. It closes the dialog
 * and registers the fragment's receiver for Bluetooth state changes. It then asks the default
 * adapter to switch on.
 */
package com.caltelix.rimowa.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.IntentFilter;

class EnableBluetoothListener implements DialogInterface.OnClickListener {

    final ConnectBagFragment owner;

    EnableBluetoothListener(ConnectBagFragment connectBagDeviceFragment) {
        this.owner = connectBagDeviceFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Registered before enable() is called, so the resulting state change can be received.
        ConnectBagFragment.appContext.registerReceiver(this.owner.bluetoothStateReceiver, filter);

        BluetoothAdapter.getDefaultAdapter().enable();
    }
}
