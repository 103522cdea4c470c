/*
 * Validates the confirm-password field when it loses focus and resets it to the neutral style when
 * it gains focus. The comparison uses the form's cached confirmPassword and password strings, not
 * the field text. A non-empty mismatch marks the field not-valid and shows the not-matching dialog
 * through AppUtils.showMessageDialog with the host fragment and the number 10. Otherwise an empty
 * value gets the neutral style and a match gets textNegativ.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.AppUtils;

class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    final ProfileFragment form;

    ConfirmPasswordFocusListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
            // Both conditions must hold, so an empty confirmation never raises the error even when
            // the password is set.
            if (!form.confirmPassword.equals(form.password) && !form.confirmPassword.isEmpty()) {
                form.confirmPasswordEdit.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
                form.confirmPasswordEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
                AppUtils.showMessageDialog(form.getResources().getString(R.string.error_not_matching_passwords), View.GONE,
                        null, null, form.getActivity().getSupportFragmentManager(), form.hostFragment, 10);
            } else {
                if(form.confirmPassword.isEmpty()) {
                    form.confirmPasswordEdit.setBackgroundResource(R.drawable.edit_text_selector);
                    form.confirmPasswordEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
                } else {
                    form.confirmPasswordEdit.setBackgroundResource(R.drawable.edit_text_selector);
                    form.confirmPasswordEdit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                    ));
                }
            }
        } else {
            form.confirmPasswordEdit.setBackgroundResource(R.drawable.edit_text_selector);
            form.confirmPasswordEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
        }
    }
}
