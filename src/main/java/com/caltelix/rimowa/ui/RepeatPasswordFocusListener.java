/*
 * Runs the fragment's repeat-password check when the repeat field loses focus, so a mismatch is
 * marked as soon as the user leaves the field.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

class RepeatPasswordFocusListener implements View.OnFocusChangeListener {
	final SignUpFragment signUpFragment;

	RepeatPasswordFocusListener(SignUpFragment signUpFragment) {
		this.signUpFragment = signUpFragment;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			signUpFragment.validateRepeatPassword();
		}
	}
}
