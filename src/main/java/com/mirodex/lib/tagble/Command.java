/*
 * Abstract base whose subclasses each supply their one-byte command code through getCode.
 */
package com.mirodex.lib.tagble;

abstract class Command {

	private static final String TAG = Command.class.getSimpleName();

	public abstract byte getCode();
}
