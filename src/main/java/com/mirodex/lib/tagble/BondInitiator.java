package com.mirodex.lib.tagble;

/**
 * Codes 0 to 2 follow declaration order; there is no reverse lookup.
 */
public enum BondInitiator
{
	NONE       (0),
	USER       (1),
	PEER       (2);
	
	int code;
	BondInitiator(int code)
	{
		this.code = code;
	}
}
