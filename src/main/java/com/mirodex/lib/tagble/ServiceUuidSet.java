package com.mirodex.lib.tagble;

import java.util.UUID;

/**
 * One service of the tag: its UUID (advertised and looked up after discovery), the eink
 * characteristic the tag notifies on, and the bt2640 characteristic requests are written to.
 */
public class ServiceUuidSet {

	final UUID serviceUuid;
	final UUID bt2640CharUuid;
	final UUID einkCharUuid;

	ServiceUuidSet(UUID service, UUID char1, UUID char2, UUID char3, UUID char4, UUID char5) {
		serviceUuid = service;
		bt2640CharUuid = char1;
		einkCharUuid = char4;
	}
}
