/*
 * Defines two sets of six UUIDs, each passed to ServiceUuidSet in the same order.
 */
package com.mirodex.lib.tagble;

import java.util.UUID;

public class ServiceUuids {

	/**
	 * Takes 0xFFF0 to 0xFFF5 as 16-bit values placed into the standard Bluetooth base UUID.
	 */
	public static ServiceUuidSet shortUuidService = new ServiceUuidSet(
			  UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb")
			, UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb")
			, UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb")
			, UUID.fromString("0000FFF3-0000-1000-8000-00805f9b34fb")
			, UUID.fromString("0000FFF4-0000-1000-8000-00805f9b34fb")
			, UUID.fromString("0000FFF5-0000-1000-8000-00805f9b34fb")
		);
	
	/**
	 * Uses one custom 128-bit base in which only the first group varies, from 4319FE00 to
	 * 4319FE05.
	 */
	public static ServiceUuidSet customUuidService = new ServiceUuidSet(
			  UUID.fromString("4319FE00-9f23-11e5-aeb5-0002a5d5c51b")
			, UUID.fromString("4319FE01-9f23-11e5-aeb5-0002a5d5c51b")
			, UUID.fromString("4319FE02-9f23-11e5-aeb5-0002a5d5c51b")
			, UUID.fromString("4319FE03-9f23-11e5-aeb5-0002a5d5c51b")
			, UUID.fromString("4319FE04-9f23-11e5-aeb5-0002a5d5c51b")
			, UUID.fromString("4319FE05-9f23-11e5-aeb5-0002a5d5c51b")
		);
}
