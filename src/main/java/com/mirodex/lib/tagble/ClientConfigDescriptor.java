/*
 * Holds the standard Bluetooth client characteristic configuration descriptor UUID (0x2902) as a
 * constant.
 */
package com.mirodex.lib.tagble;

import java.util.UUID;

public class ClientConfigDescriptor {
	public static final UUID CLIENT_CONFIG_UUID 	= UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
