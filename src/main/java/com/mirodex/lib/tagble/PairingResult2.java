package com.mirodex.lib.tagble;

/**
 * These outcomes have no numeric codes, so only the name and ordinal identify them.
 */
public enum PairingResult2
{
	SUCCESS,	
	PASSKEY_ENTRY_FAILED,
	CONFIRM_VALUE_FAILED,
	UNKNOWN_ERROR
}
