/*
 * Maps Android's BluetoothProfile connection-state integers to enum constants, and fromCode does
 * the reverse lookup.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothProfile;

public enum ConnectionState
{
	DISCONNECTED (BluetoothProfile.STATE_DISCONNECTED),
	CONNECTING   (BluetoothProfile.STATE_CONNECTING),	
	CONNECTED    (BluetoothProfile.STATE_CONNECTED),
	DISCONNECTING(BluetoothProfile.STATE_DISCONNECTING);
	
	private int code;
	ConnectionState(int code)
	{
		this.code = code;
	}
	public static ConnectionState fromCode(int code)
	{
		// An unlisted integer returns null, and switching on a null enum throws, so callers must
		// check the result first.
		ConnectionState stat = null;
		if      (code == DISCONNECTED.code)  stat = DISCONNECTED;
		else if (code == CONNECTING.code)    stat = CONNECTING;
		else if (code == CONNECTED.code)     stat = CONNECTED;
		else if (code == DISCONNECTING.code) stat = DISCONNECTING;
		return stat;
	}
}
