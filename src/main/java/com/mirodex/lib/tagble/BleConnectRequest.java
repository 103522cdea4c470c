/*
 * Packs a GATT connect request into an Android Message for a handler: the message's what is the
 * GATT_CONNECT code, and its obj is the request with its parameters and a fresh ResultStatus.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;
import android.os.Message;

public class BleConnectRequest {
	BleConnectParams params;
	ResultStatus tracker;
	
	private BleConnectRequest() {
		params = new BleConnectParams();
		tracker = new ResultStatus();
	}
	
	public static Message createConnectMessage(BluetoothDevice dev, GattEventCallback callback) {
		// A null device fails fast here, but a null callback is stored as given.
		if (dev == null) {
			throw new IllegalArgumentException("invalid argument : dev");
		}
		
		BleConnectRequest req = new BleConnectRequest();
		req.params.device = dev;
		req.params.callback = callback;
		Message msg = Message.obtain();
		msg.what = BleMessageType.GATT_CONNECT.getCode();
		msg.obj = req;
		return msg;
	}
}
