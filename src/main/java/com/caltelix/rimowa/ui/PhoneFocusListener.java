/*
 * Pre-fills and cleans up the phone field around focus changes. On focus, an empty cached
 * phoneNumber seeds the field with a plus sign and the form's phone prefix, falling back to 49,
 * and the cursor moves to the end so typing continues after the prefix. On blur, text that is just
 * that prefix, a bare plus or only whitespace is cleared, so an untouched field is left empty. Any
 * other text is kept and shown in the textNegativ colour.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.caltelix.rimowa.R;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final ProfileFragment form;

    PhoneFocusListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            form.phoneEdit.setBackgroundResource(R.drawable.edit_text_selector);
            form.phoneEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
            if (form.phoneNumber.isEmpty()) {
                if (form.getPhonePrefix().length() > 0) {
                    form.phoneEdit.setText("+" + form.getPhonePrefix());
                } else {
                    // no known prefix: fall back to country code 49
                    form.phoneEdit.setText("+" + "49" + form.getPhonePrefix());
                }
                Log.d(ProfileFragment.TAG + "onFocusChange: ", form.getPhonePrefix());
                form.phoneEdit.setSelection(form.phoneEdit.length());
            }
        } else {
            // The text is trimmed before the comparison, so with a prefix of 49, both "+49 " and
            // "+49" count as prefix only and are cleared.
            if (form.phoneEdit.getText().toString().trim().equals("+" + form.getPhonePrefix()) ||
                    form.phoneEdit.getText().toString().trim().equals("+")
                    || form.phoneEdit.getText().toString().trim().isEmpty()) {
                form.phoneEdit.setText("");
                form.phoneEdit.setBackgroundResource(R.drawable.edit_text_selector);
                form.phoneEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
            } else {
                form.phoneEdit.setBackgroundResource(R.drawable.edit_text_selector);
                form.phoneEdit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                ));
            }
        }
    }
}
