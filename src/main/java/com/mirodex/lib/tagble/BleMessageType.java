/*
 * Numbers the request kinds carried in Message.what, and fromCode maps a number back to its
 * constant.
 */
package com.mirodex.lib.tagble;

public enum
 BleMessageType
{
	LE_SCAN_START           (1),
	LE_SCAN_STOP            (2),
	PAIR_START              (31),
	UNPAIR_START            (32),
	GATT_CONNECT            (51),
    GATT_DISCONNECT         (52),
	RESERVED                (0x100000);
	
	private int code;
	BleMessageType(int code)
	{
		this.code = code;
	}
	
	/**
	 * Package-private, so only this package writes these codes into messages, as BleConnectRequest
	 * does with 51.
	 */
	int getCode() { return code; }
	
	public static BleMessageType fromCode(int code)
	{
		// Any number other than the seven listed codes, such as 3, leaves stat null, so callers
		// must check the result before using it.
		BleMessageType stat = null;
		    if (code == LE_SCAN_START.code)         stat = LE_SCAN_START;
		else if (code == LE_SCAN_STOP.code)         stat = LE_SCAN_STOP;
		else if (code == PAIR_START.code)           stat = PAIR_START;
		else if (code == UNPAIR_START.code)         stat = UNPAIR_START;
		else if (code == GATT_CONNECT.code)         stat = GATT_CONNECT;
		else if (code == GATT_DISCONNECT.code)      stat = GATT_DISCONNECT;		
		else if (code == RESERVED.code)             stat = RESERVED;
		return stat;
	}
}
