/*
 * When the title field loses focus, shows the chosen title, or the placeholder if none is set,
 * collapses the expandable picker through KeyboardController and plays the arrow's closing
 * animation. Gaining focus does nothing here.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.animation.KeyboardController;

class TitleFocusListener implements View.OnFocusChangeListener {
    final ProfileFragment form;

    TitleFocusListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            form.titleText.setText(form.title.isEmpty() ? form.getResources().getString(R.string.my_profile_form_title) : form.title);
            KeyboardController.collapse(form.expandableLayout);
            form.titleArrow.startAnimation(form.titleArrowClose);
        }
    }
}
