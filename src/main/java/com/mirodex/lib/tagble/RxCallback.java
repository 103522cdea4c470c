package com.mirodex.lib.tagble;

/**
 * Receives a device found by the scan, its signal strength and its scan record.
 */
public interface RxCallback {
	
	public void onData(TagDevice device, int rssi, byte[] scanRecord);

}
