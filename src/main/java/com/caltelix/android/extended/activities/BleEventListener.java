/*
 * Reacts to tag-service events by writing shared static state in BagDeviceService and reporting to
 * its callback. On service start it stores the service, checks the Bluetooth adapter, and then
 * either schedules a scan or reports ERR_BLUETOOTH_NOT_ENABLED. When a tag is ready it stores the
 * tag's listener as registrationHandler and sends the first request for the current pendingAction;
 * DeviceEventListener handles the replies.
 */
package com.caltelix.android.extended.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.mirodex.lib.tagble.TagListener;
import com.mirodex.lib.tagble.TagService;
import com.mirodex.lib.tagble.TagServiceCallbackAdapter;

class BleEventListener extends TagServiceCallbackAdapter{

	@Override
	public void onServiceStarted(TagService tagService) {
		super.onServiceStarted(tagService);
		// Stored before the Bluetooth checks, so the service reference is set even when no scan is
		// scheduled.
		BagDeviceService.tagService = tagService;

		// detect if BT is allowed to use
		BagDeviceService.bluetoothEnabled = TagService.isBluetoothEnabled(BagDeviceService.context);
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null when the hardware has no Bluetooth.
		if(mBluetoothAdapter == null){
			// not support Bluetooth device
			Log.d("BagDeviceSerivce", "not support Bluetooth");
			BagDeviceService.bluetoothEnabled = false;
		} else if(!mBluetoothAdapter.isEnabled()){ //Bluetooth is NOT enable
			Log.d("BagDeviceSerivce", "Bluetooth is not enable");
			BagDeviceService.bluetoothEnabled = false;
		} else{
			Log.d("BagDeviceSerivce", "Bluetooth IS enable");
			BagDeviceService.bluetoothEnabled = true;
		}

		if (BagDeviceService.bluetoothEnabled) { // ENABLE
			BagDeviceService.scheduleScan();

		} else { // DISABLE
			// No scan is scheduled on this path; only the error reaches the callback.
			BagDeviceService.callback.onError(ErrorCode.ERR_BLUETOOTH_NOT_ENABLED.code);
		}
	}

	@Override
	public void onServiceDestroyed() {
		Log.d("onServiceDestroy", "onServiceDestroy");
	}

	@Override
	public void onScanStarted(boolean started) {
		Log.d("onBleScanStart", "onBleScanStart");
	}

	@Override
	public void onScanStopped() {
		Log.d("onBleScanStop", "onBleScanStop");
	}

	@Override
	public void onDeviceDisconnected(BluetoothDevice device) {
		// Cleared before the error is reported, so the callback already sees no handler and an
		// empty name; calls through registrationHandler then need a new onTagReady.
		BagDeviceService.registrationHandler = null;
		BagDeviceService.deviceName = "";

		BagDeviceService.callback.onError(ErrorCode.ERR_BLE_DISCONNECTED.code);
	}

	@Override
	public void onBondStateChanged(int previousBondState, int bondState, BluetoothDevice device) {
		Log.d("onBondStateChanged", "onBondStateChanged");

		// Only transitions out of BONDING report the pairing.
		if ( previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_NONE ) {// pairing KO
			BagDeviceService.callback.onBagDevicePaired( false );
		}
		if ( previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_BONDED ) {// pairing OK
			BagDeviceService.callback.onBagDevicePaired( true);
		}
	}

	@Override
	public void onTagReady(int connHandle, TagListener tagListener) {
		Log.d("onTagReady", "onTagReady");
		// Stored before the switch because every branch, and the reply handlers in
		// DeviceEventListener, call through registrationHandler. Pending actions 2, 4 and 5 all
		// start with requestConnectedStatus and split only in onConnectedStatusRead; a value with
		// no case sends no request.
		BagDeviceService.registrationHandler = tagListener;
		switch (BagDeviceService.pendingAction) {
			case 7:
				BagDeviceService.registrationHandler.resetPowerOffImage();
				break;
			case 1:
				BagDeviceService.registrationHandler.requestSerialNumber();
				break;
			case 4:
				BagDeviceService.registrationHandler.requestConnectedStatus();
				break;
			case 5:
				BagDeviceService.registrationHandler.requestConnectedStatus();
				break;
			case 6:
				BagDeviceService.registrationHandler.requestFirmwareVersion();
				break;
			case 2:
				BagDeviceService.registrationHandler.requestConnectedStatus();
				break;
			case 3:
				BagDeviceService.registrationHandler.switchToDemoMode();
				break;
		}
	}
}
