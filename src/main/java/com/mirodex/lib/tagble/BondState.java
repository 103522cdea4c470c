/*
 * Maps Android's BluetoothDevice bond-state integers to enum constants and back.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;

public enum BondState
{
	BONDING     (BluetoothDevice.BOND_BONDING),
	BONDED      (BluetoothDevice.BOND_BONDED),
	NONE        (BluetoothDevice.BOND_NONE);	
	
	private int code;
	BondState(int code)
	{
		this.code = code;
	}
	public static BondState fromCode(int code)
	{
		// A value that matches none of the three bond states yields null.
		BondState stat = null;
		if      (code == BONDING.code) stat = BONDING;
		else if (code == BONDED.code)  stat = BONDED;
		else if (code == NONE.code)    stat = NONE;
		return stat;
	}
}
