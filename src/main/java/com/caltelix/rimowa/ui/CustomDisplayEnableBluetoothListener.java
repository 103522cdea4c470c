/*
 * Handles the Yes button of the enable-Bluetooth dialog. It closes the dialog and registers the
 * fragment's Bluetooth state receiver for adapter state changes. Then it asks the default adapter
 * to turn on.
 */
package com.caltelix.rimowa.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.IntentFilter;

class CustomDisplayEnableBluetoothListener implements DialogInterface.OnClickListener {
	final CustomDisplayFragment fragment;

	CustomDisplayEnableBluetoothListener(CustomDisplayFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// The receiver is registered before enable() is called, so the state change that call
		// causes reaches it. CustomDisplayFragment.onPause unregisters it.
		fragment.context.registerReceiver(fragment.bluetoothStateReceiver, filter);

		// enable() returns before the adapter is on, and the new state arrives later as an
		// ACTION_STATE_CHANGED broadcast.
		BluetoothAdapter.getDefaultAdapter().enable();
	}
}
