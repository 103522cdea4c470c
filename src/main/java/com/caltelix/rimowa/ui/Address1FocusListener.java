/*
 * Restyles ProfileFragment's first address field whenever its focus changes. Every case sets the
 * same background selector. Only a field that loses focus while holding text gets the fixed
 * textNegativ colour; the other cases use the colour state list.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.caltelix.rimowa.R;

class Address1FocusListener implements View.OnFocusChangeListener {
    final ProfileFragment form;

    Address1FocusListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            form.address1Edit.setBackgroundResource(R.drawable.edit_text_selector);
            form.address1Edit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
        } else {
            // A field that loses focus while empty keeps the same look as while focused.
            if(form.address1Edit.getText().toString().isEmpty()) {
                form.address1Edit.setBackgroundResource(R.drawable.edit_text_selector);
                form.address1Edit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
            } else {
                form.address1Edit.setBackgroundResource(R.drawable.edit_text_selector);
                // The form's context must already be set here, since ContextCompat.getColor reads
                // it.
                form.address1Edit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                ));
            }
        }
    }
}
