package com.caltelix.rimowa.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltelix.rimowa.R;

/**
 * Shown once the account is created: the user is told to activate it from the e-mail.
 */
public class RegisterSuccessFragment extends Fragment {

    public RegisterSuccessFragment() {
        // empty
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_success, container, false);
    }
}
