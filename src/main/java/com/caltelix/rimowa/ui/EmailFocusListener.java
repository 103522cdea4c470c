/*
 * Validates the email field when it loses focus, then restyles the confirm-email field to match,
 * so the pair is rechecked whenever the first address is edited. Gaining focus changes nothing.
 * Both checks use the form's cached email and confirmEmail strings rather than the field text.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.AppUtils;

class EmailFocusListener implements View.OnFocusChangeListener {
    final ProfileFragment form;

    EmailFocusListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (AppUtils.isValidEmail(form.email)) {
                form.emailEdit.setBackgroundResource(R.drawable.edit_text_selector);
                form.emailEdit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ

                ));
                // With a valid email, the confirmation is marked not-valid whenever it differs,
                // even while it is still empty, because no empty check is made here.
                if (form.email.equals(form.confirmEmail)) {
                    form.confirmEmailEdit.setBackgroundResource(R.drawable.edit_text_selector);
                    form.confirmEmailEdit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ

                    ));
                } else {
                    form.confirmEmailEdit.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
                    form.confirmEmailEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
                }
            } else {
                // An invalid email marks both fields not-valid, whatever the confirmation holds.
                form.emailEdit.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
                form.emailEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
                form.confirmEmailEdit.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
                form.confirmEmailEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
            }
        }
    }
}
