package com.caltelix.rimowa.ui;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

/**
 * The activate-Bluetooth switch. A click turns Bluetooth on; ActivateBluetoothReceiver hears the
 * change. On a device without Bluetooth the adapter is null and the click does nothing.
 */
class BluetoothToggleListener implements View.OnClickListener {

    final ActivateBluetoothFragment owner;

    private final BluetoothAdapter adapter;

    BluetoothToggleListener(ActivateBluetoothFragment activateBluetoothFragment, BluetoothAdapter adapter) {
        this.owner = activateBluetoothFragment;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter != null) {
            adapter.enable();
        }
    }
}
