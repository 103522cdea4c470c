/*
 * A response listener that drops every response without acting on it.
 */
package com.mirodex.lib.tagble;

public class NullCommandResponseListener implements CommandResponseListener {
	@Override
	public void onResponse(CommandRequest request, TagResponse response){
	}
}
