/*
 * Sets the shared animation flag, then asks MainActivity to show the create-display screen by its
 * class's simple name.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

import com.caltelix.rimowa.activities.MainActivity;

/**
 * Add tile of the saved displays: opens the create screen.
 */
class AddDisplayClickListener implements View.OnClickListener {

	final LoadDisplayPageFragment fragment;

	AddDisplayClickListener(LoadDisplayPageFragment parent) {
		fragment = parent;
	}

	@Override
	public void onClick(View view) {
		// The flag is static, so other code that reads it sees the new value too.
		TransitionFlags.animateTransition = true;
		((MainActivity) fragment.getActivity()).showScreen(CreateDisplayFragment.class.getSimpleName(), TransitionFlags.animateTransition);
	}
}
