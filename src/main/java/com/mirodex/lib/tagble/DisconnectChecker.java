/*
 * Tracks the steps of tearing down one connection and reports the disconnect to the user callback
 * at most once. requestDisconnect, requestClose and onAclDisconnected each set a flag and post
 * this task to the service handler, and run decides from the flags whether teardown is complete.
 * Completion needs both disconnect and close to have been requested, plus the ACL disconnect if
 * requireAcl was called. At that point run calls onDeviceDisconnected and removes the connection
 * from the service's id map and address map.
 */
package com.mirodex.lib.tagble;

import android.os.Message;
import android.util.Log;

class DisconnectChecker implements DelayedTask{

	final TagConnection connection;
	private boolean gatt_close_called;
	private boolean gatt_disconnect_called;
	private boolean got_gatt_callback;
	private boolean got_acl_disconnected;
	private boolean user_callback_called;

	DisconnectChecker(TagConnection conn){
		connection = conn;
		got_gatt_callback = false;
		got_acl_disconnected = false;
		gatt_disconnect_called = false;
		gatt_close_called = false;
		user_callback_called = false;
	}

	/**
	 * The zero delay still queues the run on the handler, so it executes after the current message
	 * instead of inside the caller.
	 */
	private void scheduleRun(){
		Message msg = MessageFactory.createRunMessage(connection, this);
		connection.tagService.handler.sendMessageDelayed(msg,0 );
	}

	/**
	 * True once any teardown step has started; requireAcl alone does not make a connection
	 * pending.
	 */
	boolean isPending(){
		return got_acl_disconnected || gatt_disconnect_called || gatt_close_called;
	}

	void requestDisconnect(){
		// Repeated disconnect requests schedule only one run, while requestClose and
		// onAclDisconnected schedule a run on every call.
		if(!gatt_disconnect_called){
			gatt_disconnect_called = true;
			scheduleRun();
		}
	}

	void requestClose(){
		gatt_close_called = true;
		scheduleRun();
	}

	// after this, the ACL disconnect must also be seen before reporting disconnected
	void requireAcl(){
		got_gatt_callback = true;
	}

	void onAclDisconnected(){
		got_acl_disconnected = true;
		scheduleRun();
	}

	@Override
	public void run() {

		boolean disconnected = false;
		// Example: disconnect and close both requested and requireAcl called, but no ACL event
		// yet, so disconnected stays false and only the progress line is logged; the run posted by
		// a later onAclDisconnected completes the teardown.
		if(gatt_disconnect_called && gatt_close_called){
			if(got_gatt_callback){
				if(got_acl_disconnected)
					disconnected = true;
			}else{
				disconnected = true;
			}
		}

		if(disconnected){
			// Several scheduled runs can each find the teardown complete, and this flag keeps the
			// user callback and map removal to the first of them.
			if (!user_callback_called) {
				user_callback_called = true;
				Log.i(TagServiceImpl.TAG2, "CheckDisconnected.run() - "+BondState.fromCode(connection.device.getBondState())+" disconnected - call user callback !");
				TagServiceImpl.userCallback.onDeviceDisconnected(connection.device);
				synchronized (connection.tagService.connections) {
					connection.tagService.connections.remove(connection.id);
				}
				TagConnection tag;
				int count;
				synchronized (connection.tagService.addressConnections) {
					tag = (TagConnection) connection.tagService.addressConnections.remove(connection.device.getAddress());
					count = connection.tagService.addressConnections.size();
				}
				Log.i(TagServiceImpl.TAG2, "CheckDisconnected.run() - remove connId="+( (tag==null) ? -1 : tag.id )+" existConnSz="+count);
			} else {
				Log.i(TagServiceImpl.TAG2, "CheckDisconnected.run() - Disconnected - user callback already called !!!");
			}
		}
		else{
			Log.i(TagServiceImpl.TAG2, "CheckDisconnected.run() - disconnecting. gatt_disconnect_called="+gatt_disconnect_called+" gatt_close_called="+gatt_close_called+" got_acl_disconnected="+got_acl_disconnected);
		}
	}
}
