/*
 * Maps GATT status integers from Android's BluetoothGatt, plus a few literal values, to enum
 * constants, and turns an integer back into a constant or a printable name. fromCode logs and
 * returns null for unknown codes. describe wraps fromCode so that log lines always get a string.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

public enum GattStatus
{
	SUCCESS                       (BluetoothGatt.GATT_SUCCESS),                    //0
	READ_NOT_PERMITTED            (BluetoothGatt.GATT_READ_NOT_PERMITTED),         //2
	WRITE_NOT_PERMITTED           (BluetoothGatt.GATT_WRITE_NOT_PERMITTED),        //3
	INSUFFICIENT_AUTHENTICATION   (BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION),//5
	REQUEST_NOT_SUPPORTED         (BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED),      //6
	/**
	 * This constant and the two connection constants below take literal values rather than
	 * BluetoothGatt constants.
	 */
	INSUFFICIENT_AUTHORIZATION    (8),
	INSUFFICIENT_ENCRYPTION       (BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION),    //15
	INVALID_OFFSET                (BluetoothGatt.GATT_INVALID_OFFSET),             //7
	INVALID_ATTRIBUTE_LENGTH      (BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH),   //13
	CONN_TERMINATE_LOCAL_HOST     (22),
	CONN_FAIL_ESTABLISH           (0x3e),
	FAILURE                       (BluetoothGatt.GATT_FAILURE);                    //257		
	
	int code;
	GattStatus(int code)
	{
		this.code = code;
	}	
	public static GattStatus fromCode(int code)
	{
		GattStatus stat = null;
		    // The checks run in declaration order and the first match wins.
		    if (code == SUCCESS.code)                     stat = SUCCESS;
		else if (code == READ_NOT_PERMITTED.code)         stat = READ_NOT_PERMITTED;
		else if (code == WRITE_NOT_PERMITTED.code)        stat = WRITE_NOT_PERMITTED;
		else if (code == INSUFFICIENT_AUTHENTICATION.code)stat = INSUFFICIENT_AUTHENTICATION;
		else if (code == REQUEST_NOT_SUPPORTED.code)      stat = REQUEST_NOT_SUPPORTED;
		else if (code == INSUFFICIENT_AUTHORIZATION.code) stat = INSUFFICIENT_AUTHORIZATION;
		else if (code == INSUFFICIENT_ENCRYPTION.code)    stat = INSUFFICIENT_ENCRYPTION;
		else if (code == INVALID_OFFSET.code)             stat = INVALID_OFFSET;
		else if (code == INVALID_ATTRIBUTE_LENGTH.code)   stat = INVALID_ATTRIBUTE_LENGTH;
		else if (code == CONN_TERMINATE_LOCAL_HOST.code)  stat = CONN_TERMINATE_LOCAL_HOST;
		else if (code == CONN_FAIL_ESTABLISH.code)        stat = CONN_FAIL_ESTABLISH;
		else if (code == FAILURE.code)                    stat = FAILURE;
		else
		{
			// An unknown code is logged under LogTags.TAG and leaves stat null.
			Log.e(LogTags.TAG, "GATT_STATUS." +"INVALID_" + code);		
		}		
		return stat;
    }
	public static String describe(int code)
	{
		GattStatus stat = GattStatus.fromCode(code);		
		// For example, describe(0) gives SUCCESS, while an unlisted code such as 99 gives
		// GATT_STATUS.INVALID_99, after fromCode has already logged the same text once.
		if (stat==null)
			return "GATT_STATUS." +"INVALID_" + code;
		else
			return stat.toString();
	}
}
