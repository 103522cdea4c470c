/*
 * Confirms the custom dialog: it dismisses the dialog first, then calls the target fragment's
 * onActivityResult with its request code, RESULT_OK and the activity's intent.
 */
package com.caltelix.rimowa.ui;

import android.app.Activity;
import android.view.View;

class DialogOkListener implements android.view.View.OnClickListener {
	
	final CustomDialogFragment fragment;

	DialogOkListener(CustomDialogFragment parent) {
		fragment = parent;
	}

	@Override
	public void onClick(View view) {
		
		fragment.dialog.dismiss();
		fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, fragment.getActivity().getIntent());
		
	}

}
