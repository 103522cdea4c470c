/*
 * Callback invoked when a sent command request times out.
 */
package com.mirodex.lib.tagble;

public interface CommandTimeoutListener {
	void onCommandTimeout(CommandRequest request);
}
