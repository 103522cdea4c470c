package com.mirodex.lib.tagble;

/**
 * Sends finish codes to extendedCallback.onDemoModeImageSent and progress to
 * onDemoModeImageProgress. The second finish argument is ignored.
 */
class ExtendedTransferCallback implements TransferCallback {

	final TagServiceContext owner;
	
	ExtendedTransferCallback(TagServiceContext service_context){
		owner = service_context;
	}

	@Override
	public void onFinished(int i, int i1) {
		owner.connection.extendedCallback.onDemoModeImageSent(ResultCode.fromValue(i));
	}

	@Override
	public void onProgress(String name, int i, int total) {
		owner.connection.extendedCallback.onDemoModeImageProgress(name,i,total);
	}

}
