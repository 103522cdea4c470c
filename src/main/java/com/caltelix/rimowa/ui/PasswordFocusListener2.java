package com.caltelix.rimowa.ui;

import android.view.View;

/**
 * Validates the password field each time it loses focus, not while typing.
 */
class PasswordFocusListener2 implements View.OnFocusChangeListener {
	final SignUpFragment signUpFragment;

	PasswordFocusListener2(SignUpFragment signUpFragment) {
		this.signUpFragment = signUpFragment;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			signUpFragment.validatePassword();
		}
	}
}
