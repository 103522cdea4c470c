/*
 * Runs the sign-up form's password check whenever its field loses focus, not while the user types.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

class SignUpPasswordFocusListener implements View.OnFocusChangeListener {
	final SignUpFragment signUpFragment;

	SignUpPasswordFocusListener(SignUpFragment signUpFragment) {
		this.signUpFragment = signUpFragment;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus does nothing; only leaving the field validates.
		if (!hasFocus) {
			signUpFragment.validatePassword();
		}
	}
}
