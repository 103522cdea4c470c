/*
 * Contract for a command channel that accepts tag responses and reports its state.
 */
package com.mirodex.lib.tagble;

interface CommandChannel {
	boolean accept(TagResponse packet);
	
	boolean isCancelled();
	
	boolean start();
	
	boolean isClosed();
}
