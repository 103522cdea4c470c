package com.caltelix.rimowa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;

/**
 * Login form: email, password and keep-me-logged. The login request goes through MainActivity,
 * whose LoginResponseHandler answers it; the sign-up link opens SignUpFragment.
 */
public class LoginFragment extends Fragment {
    EditText emailField, passwordField;
    CheckBox keepLoggedCheck;

    public LoginFragment() {
        // empty
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);

        emailField = (EditText) v.findViewById(R.id.login_email_edit_text);
        passwordField = (EditText) v.findViewById(R.id.login_password_edit_text);
        keepLoggedCheck = (CheckBox) v.findViewById(R.id.keep_logged_check);

        v.findViewById(R.id.login_button).setOnClickListener(new LoginClickListener(this));
        v.findViewById(R.id.sign_up_link).setOnClickListener(new SignUpLinkClickListener(this));
        return v;
    }

    /**
     * OK on the temporary password message of a login from the login screen: the login goes on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).continueLogin();
        }
    }
}
