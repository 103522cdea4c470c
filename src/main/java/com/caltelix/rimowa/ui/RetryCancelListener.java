/*
 * No button of the enable-Bluetooth dialog. It closes the dialog and leaves the custom display
 * screen through requestBack.
 */
package com.caltelix.rimowa.ui;

import android.content.DialogInterface;

class RetryCancelListener implements DialogInterface.OnClickListener {
	final CustomDisplayFragment fragment;

	RetryCancelListener(CustomDisplayFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		fragment.requestBack();
	}
}
