/*
 * Selects Mrs on any touch. It puts the Mrs string into form.title and titleText, highlights
 * mrsText and resets mrText to the default background.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.res.ResourcesCompat;
import android.view.MotionEvent;
import android.view.View;

import com.caltelix.rimowa.R;

/**
 * The Mrs choice of the profile's title, as MrTitleTouchListener is the Mr one.
 */
class MrsTitleTouchListener implements View.OnTouchListener {
    final ProfileFragment form;

    MrsTitleTouchListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The title kept on the form is the displayed string, not a code.
        form.title = form.getResources().getString(R.string.my_profile_form_mrs);
        form.titleText.setText(form.title);
        form.mrsText.setBackground(ResourcesCompat.getDrawable(form.getResources(), R.drawable.title_selected, null));
        form.mrText.setBackground(ResourcesCompat.getDrawable(form.getResources(), R.drawable.button_default, null));
        // Returning false leaves the event unconsumed, so the view's other handlers still see it.
        // The selection is reapplied for each touch event of a tap.
        return false;
    }
}
