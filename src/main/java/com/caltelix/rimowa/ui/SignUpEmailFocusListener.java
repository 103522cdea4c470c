/*
 * Checks the sign-up email field when it loses focus, marking the field and showing a dialog if it
 * is empty or invalid.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

class SignUpEmailFocusListener implements View.OnFocusChangeListener {
	final SignUpFragment signUpFragment;

	SignUpEmailFocusListener(SignUpFragment signUpFragment) {
		this.signUpFragment = signUpFragment;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			signUpFragment.validateEmail();
		}
	}
}
