/*
 * Runnable that CustomDisplayFragment posts each time startDeviceSearch starts a search with
 * permission.
 */
package com.caltelix.rimowa.ui;

class SendDelayRunnable implements Runnable {
	final CustomDisplayFragment fragment;

	SendDelayRunnable(CustomDisplayFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {
	}
}
