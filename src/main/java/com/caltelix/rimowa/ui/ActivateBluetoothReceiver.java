package com.caltelix.rimowa.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens while ActivateBluetoothFragment exists. Bluetooth turned on shows the switch on and takes
 * the user back to the screen that asked for it.
 */
class ActivateBluetoothReceiver extends BroadcastReceiver {

    final ActivateBluetoothFragment owner;

    ActivateBluetoothReceiver(ActivateBluetoothFragment activateBluetoothFragment) {
        this.owner = activateBluetoothFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
            this.owner.leftSwitchButton.setSelected(false);
            this.owner.rightSwitchButton.setSelected(true);
            this.owner.onBluetoothReady();
        }
    }
}
