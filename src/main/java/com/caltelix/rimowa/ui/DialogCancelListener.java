package com.caltelix.rimowa.ui;

import android.view.View;

class DialogCancelListener implements android.view.View.OnClickListener {
	
	final CustomDialogFragment fragment;

	DialogCancelListener(CustomDialogFragment parent) {
		fragment = parent;
	}

	@Override
	public void onClick(View view) {
		
		// Dismissed before reporting. The result code 0 equals Activity.RESULT_CANCELED.
		fragment.dialog.dismiss();
		fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), 0, fragment.getActivity().getIntent());
		
	}

}
