/*
 * Selects the Mr title on any touch event, not only a completed tap, since the action is never
 * checked. It writes the same string resource to the label and to the form's title field,
 * highlights mrText and resets mrsText to the default background. Returning false lets the view
 * still process the touch.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.res.ResourcesCompat;
import android.view.MotionEvent;
import android.view.View;

import com.caltelix.rimowa.R;

class MrTitleTouchListener implements View.OnTouchListener {
    final ProfileFragment form;

    MrTitleTouchListener(ProfileFragment form) {
        this.form = form;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        form.titleText.setText(form.getResources().getString(R.string.my_profile_form_mr));
        form.title = form.getResources().getString(R.string.my_profile_form_mr);
        form.mrText.setBackground(ResourcesCompat.getDrawable(form.getResources(), R.drawable.title_selected, null));
        form.mrsText.setBackground(ResourcesCompat.getDrawable(form.getResources(), R.drawable.button_default, null));
        return false;
    }
}
