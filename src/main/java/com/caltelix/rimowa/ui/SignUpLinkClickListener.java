package com.caltelix.rimowa.ui;

import android.view.View;

import com.caltelix.rimowa.R;

/**
 * Sign-up link of the login screen: opens the sign-up form on top of it.
 */
class SignUpLinkClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    SignUpLinkClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.outer_frame, new SignUpFragment())
                .addToBackStack(SignUpFragment.class.getSimpleName()).commit();
    }
}
