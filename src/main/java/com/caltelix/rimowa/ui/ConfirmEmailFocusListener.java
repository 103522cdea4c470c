/*
 * Checks the confirm-email field against the email whenever its focus changes, gained or lost
 * alike, since hasFocus is never read. It compares the form's cached confirmEmail and email
 * strings rather than the field's live text, so those strings must be current before focus moves.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.AppUtils;

class ConfirmEmailFocusListener implements View.OnFocusChangeListener {
    final ProfileFragment form;

    ConfirmEmailFocusListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // A valid address equal to email gets the normal background with textNegativ text; a valid
        // but different address, or any invalid one, gets the not-valid background.
        if (AppUtils.isValidEmail(form.confirmEmail)) {
            if (form.confirmEmail.equals(form.email)) {
                form.confirmEmailEdit.setBackgroundResource(R.drawable.edit_text_selector);
                form.confirmEmailEdit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                ));
            } else {
                form.confirmEmailEdit.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
                form.confirmEmailEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
            }
        } else {
            form.confirmEmailEdit.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
            form.confirmEmailEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
        }
    }
}
