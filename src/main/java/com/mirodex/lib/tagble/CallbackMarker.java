/*
 * An empty marker interface; ClientOwner is one type that carries it.
 */
package com.mirodex.lib.tagble;

public interface CallbackMarker {
	
}
