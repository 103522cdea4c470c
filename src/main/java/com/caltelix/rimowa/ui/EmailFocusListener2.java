package com.caltelix.rimowa.ui;

import android.view.View;

/**
 * Validates the email field each time it loses focus, not while typing.
 */
class EmailFocusListener2 implements View.OnFocusChangeListener {
	final SignUpFragment signUpFragment;

	EmailFocusListener2(SignUpFragment signUpFragment) {
		this.signUpFragment = signUpFragment;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			signUpFragment.validateEmail();
		}
	}
}
