/*
 * Restyles the city field on focus changes, always resetting the background to the normal
 * selector. Focus or an empty field gives the state-dependent text colours, while a field left
 * with text takes the fixed textNegativ colour.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.caltelix.rimowa.R;

class CityFocusListener implements View.OnFocusChangeListener {
    final ProfileFragment form;

    CityFocusListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            form.cityEdit.setBackgroundResource(R.drawable.edit_text_selector);
            form.cityEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
        } else {
            // The text is not trimmed, so whitespace alone counts as content and gets the
            // textNegativ colour.
            if(form.cityEdit.getText().toString().isEmpty()) {
                form.cityEdit.setBackgroundResource(R.drawable.edit_text_selector);
                form.cityEdit.setTextColor(form.getResources().getColorStateList(R.color.edit_text_text_color_selector));
            } else {
                form.cityEdit.setBackgroundResource(R.drawable.edit_text_selector);
                form.cityEdit.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                ));
            }
        }
    }
}
