package com.caltelix.rimowa.ui;

import android.app.Activity;
import android.view.View;

class DialogCancelListener implements android.view.View.OnClickListener {
	
	final CustomDialogFragment fragment;

	DialogCancelListener(CustomDialogFragment parent) {
		fragment = parent;
	}

	@Override
	public void onClick(View view) {
		
		// Dismissed before reporting, with RESULT_CANCELED and the activity's intent as data.
		fragment.dialog.dismiss();
		fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_CANCELED, fragment.getActivity().getIntent());
		
	}

}
