/*
 * Restyles the second address field on focus changes; the background always goes back to the
 * normal selector and only the text colour varies. While focused, or when left empty, the field
 * uses the state-dependent colour list, and when left holding text it takes the fixed textNegativ
 * colour.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.caltelix.rimowa.R;

class Address2FocusListener implements View.OnFocusChangeListener {
    final ProfileFragment form;

    Address2FocusListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            form.address2Edit.setBackgroundResource(R.drawable.edit_text_selector);
            form.address2Edit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
        } else {
            // Emptiness is tested on the raw text without trimming, so a field holding only spaces
            // counts as filled and gets the textNegativ colour.
            if(form.address2Edit.getText().toString().isEmpty()) {
                form.address2Edit.setBackgroundResource(R.drawable.edit_text_selector);
                form.address2Edit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
            } else {
                form.address2Edit.setBackgroundResource(R.drawable.edit_text_selector);
                form.address2Edit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                ));
            }
        }
    }
}
