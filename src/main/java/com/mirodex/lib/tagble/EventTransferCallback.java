/*
 * Passes file-transfer progress and finish codes to the connection's event callback as power-off
 * image events; the second finish argument is not used.
 */
package com.mirodex.lib.tagble;

class EventTransferCallback implements TransferCallback {

	final TagServiceContext owner;
	
	EventTransferCallback(TagServiceContext service_context){
		owner = service_context;
	}

	@Override
	public void onFinished(int i, int i1) {
		owner.connection.eventCallback.onPowerOffImageSent(ResultCode.fromValue(i));
	}

	@Override
	public void onProgress(String name, int i, int total) {
		owner.connection.eventCallback.onPowerOffImageProgress(name,i,total);
	}

}
