package com.caltelix.rimowa.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered when the user agrees to turn Bluetooth on; once it is on, the send screen searches for
 * the bag again.
 */
class BluetoothStateReceiver extends BroadcastReceiver {

	final CustomDisplayFragment fragment;

	BluetoothStateReceiver(CustomDisplayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
			fragment.startDeviceSearch();
		}
	}
}
