/*
 * Each tap first stores the checkbox state in the data manager and then calls MainActivity.login
 * with the trimmed e-mail and the untrimmed password.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.application.RimowaApplication;

/**
 * Login button: keeps the keep-me-logged choice and sends the credentials.
 */
class LoginClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Stored before login is called, so the choice is already set when the login's answer is
        // handled.
        RimowaApplication.getInstance().getDataManager().setKeepMeLogged(fragment.keepLoggedCheck.isChecked());
        ((MainActivity) fragment.getActivity()).login(fragment.emailField.getText().toString().trim(),
                fragment.passwordField.getText().toString(), fragment);
    }
}
