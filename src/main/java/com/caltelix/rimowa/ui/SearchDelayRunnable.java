/*
 * Runnable that CustomDisplayFragment posts when a search resumes after permission is granted.
 */
package com.caltelix.rimowa.ui;

class SearchDelayRunnable implements Runnable {
	final CustomDisplayFragment fragment;

	SearchDelayRunnable(CustomDisplayFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {
	}
}
