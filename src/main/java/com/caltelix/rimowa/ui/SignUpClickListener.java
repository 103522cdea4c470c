/*
 * Validates the sign-up form, then opens TermsFragment with the trimmed e-mail, the password and a
 * signUp flag.
 */
package com.caltelix.rimowa.ui;

import android.os.Bundle;
import android.view.View;

import com.caltelix.rimowa.R;

/**
 * Sign-up button: a valid form opens the terms, which create the account once accepted.
 */
class SignUpClickListener implements View.OnClickListener {
    final SignUpFragment signUpFragment;

    SignUpClickListener(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    @Override
    public void onClick(View v) {
        // When validation fails nothing is opened, and the form stays as it is.
        if (signUpFragment.validateForm()) {
            Bundle bundle = new Bundle();
            bundle.putString("email", signUpFragment.emailField.getText().toString().trim());
            bundle.putString("password", signUpFragment.passwordField.getText().toString().trim());
            // The flag tells TermsFragment that it was opened from sign-up.
            bundle.putBoolean("signUp", true);

            TermsFragment fragment = new TermsFragment();
            fragment.setArguments(bundle);
            // Added to the back stack, so going back from the terms returns to the filled sign-up
            // form.
            signUpFragment.getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.outer_frame, fragment)
                    .addToBackStack(TermsFragment.class.getSimpleName()).commit();
        }
    }
}
