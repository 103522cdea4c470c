/*
 * Abstract base for received commands; it keeps the command header each one was built from.
 */
package com.mirodex.lib.tagble;

abstract class RxCommand {
	
	CommandId header ;
	
	RxCommand(CommandId header) {
		this.header = header ;
	}
}
