/*
 * Callback run after a command request has been sent, along with its context.
 */
package com.mirodex.lib.tagble;

public interface CommandSentListener {
	void onCommandSent(CommandRequest request, CommandContext context);
}
