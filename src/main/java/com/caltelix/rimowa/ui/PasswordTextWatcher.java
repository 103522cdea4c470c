/*
 * Listens for text changes on the sign-up password field, which SignUpFragment registers it on. It
 * holds that fragment so the callbacks can reach it.
 */
package com.caltelix.rimowa.ui;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher {
	final SignUpFragment signUpFragment;

	PasswordTextWatcher(SignUpFragment signUpFragment) {
		this.signUpFragment = signUpFragment;
	}


	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (s.length() == 0) {
		}
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
