/*
 * Lists who cancelled an operation, each with a small integer code.
 */
package com.mirodex.lib.tagble;

public enum CancelSource
{
	NONE       (0),
	USER       (1),
	PEER       (2);
	
	int code;
	CancelSource(int code)
	{
		this.code = code;
	}
}
