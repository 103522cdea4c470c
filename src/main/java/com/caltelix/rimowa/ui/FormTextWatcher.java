package com.caltelix.rimowa.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the profile form's e-mail, password and phone values equal to their fields, so the focus
 * listeners judge what the user typed.
 */
class FormTextWatcher implements TextWatcher {
    final ProfileFragment form;

    FormTextWatcher(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        form.email = form.emailEdit.getText().toString().trim();
        form.confirmEmail = form.confirmEmailEdit.getText().toString().trim();
        form.password = form.passwordEdit.getText().toString();
        form.confirmPassword = form.confirmPasswordEdit.getText().toString();
        form.phoneNumber = form.phoneEdit.getText().toString().trim();
    }
}
