/*
 * Checks the password field when it loses focus and restyles both the password and
 * confirm-password fields from the form's cached password and confirmPassword strings. Gaining
 * focus only resets the password field to the neutral style. On loss of focus three cases are
 * tried in order: an empty password, a password that passes AppUtils.isStrongPassword, and any
 * other value. The weak-password case shows a dialog with the number 6, and the mismatch case
 * shows one with the number 10, the same number the confirm-password listener passes for its
 * mismatch message.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.AppUtils;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final ProfileFragment form;

    PasswordFocusListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // An empty password is neutral rather than an error. The confirmation keeps
            // textNegativ only if it is strong on its own, resets if it is empty, and otherwise
            // keeps whatever style it had.
            if (form.password.isEmpty()) {
                form.passwordEdit.setBackgroundResource(R.drawable.edit_text_selector);
                form.passwordEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
                if (AppUtils.isStrongPassword(form.confirmPassword)) {
                    form.confirmPasswordEdit.setBackgroundResource(R.drawable.edit_text_selector);
                    form.confirmPasswordEdit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                    ));
                } else if (form.confirmPassword.isEmpty()) {
                    form.confirmPasswordEdit.setBackgroundResource(R.drawable.edit_text_selector);
                    form.confirmPasswordEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));

                }
            } else if (AppUtils.isStrongPassword(form.password)) {
                form.passwordEdit.setBackgroundResource(R.drawable.edit_text_selector);
                form.passwordEdit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                ));
                // A strong password is compared with the confirmation: a match gives textNegativ,
                // an empty confirmation stays neutral, and only a non-empty mismatch is flagged
                // with the not-matching dialog.
                if (form.password.equals(form.confirmPassword)) {
                    form.confirmPasswordEdit.setBackgroundResource(R.drawable.edit_text_selector);
                    form.confirmPasswordEdit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                    ));

                } else if (form.confirmPassword.isEmpty()) {
                    form.confirmPasswordEdit.setBackgroundResource(R.drawable.edit_text_selector);
                    form.confirmPasswordEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
                } else {
                    form.confirmPasswordEdit.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
                    form.confirmPasswordEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
                    AppUtils.showMessageDialog(form.getResources().getString(R.string.error_not_matching_passwords), View.GONE,
                            null, null, form.getActivity().getSupportFragmentManager(), form.hostFragment, 10);
                }
            } else {
                // A non-empty weak password marks only the password field not-valid, and the
                // confirmation field keeps its current style.
                form.passwordEdit.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
                form.passwordEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
                AppUtils.showMessageDialog(form.getResources().getString(R.string.error_password_criteria), View.GONE,
                        null, null, form.getActivity().getSupportFragmentManager(), form.hostFragment, 6);
            }
        } else {
            form.passwordEdit.setBackgroundResource(R.drawable.edit_text_selector);
            form.passwordEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
        }
    }
}
