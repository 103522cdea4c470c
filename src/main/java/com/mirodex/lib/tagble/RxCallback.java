package com.mirodex.lib.tagble;

/**
 * Receives the device, an error value and the command bytes.
 */
public interface RxCallback {
	
	public void onData(TagDevice tagDevice, int errror, byte[] cmd);

}
