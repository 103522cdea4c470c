/*
 * Handles the "yes" button of BagConnectingFragment's enable-Bluetooth dialog. It closes the
 * dialog and registers the fragment's receiver for Bluetooth state changes. It then asks the
 * default adapter to turn on.
 */
package com.caltelix.rimowa.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.IntentFilter;

class BagEnableBluetoothListener implements DialogInterface.OnClickListener {

    final BagConnectingFragment owner;

    BagEnableBluetoothListener(BagConnectingFragment bagConnectingDeviceFragment) {
        this.owner = bagConnectingDeviceFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Registered before enable() is called, so the state change caused by that call can be
        // received.
        BagConnectingFragment.appContext.registerReceiver(this.owner.bluetoothStateReceiver, filter);

        BluetoothAdapter.getDefaultAdapter().enable();
    }
}
