/*
 * Opens the title picker when it is hidden, and otherwise only refreshes the title label. Opening
 * focuses titleEdit, shows the placeholder text, highlights whichever of mrText or mrsText matches
 * the stored title, expands the layout and starts the arrow's opening animation. This listener
 * never collapses the layout; that happens in TitleFocusListener when titleEdit loses focus.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.animation.KeyboardController;

class TitleToggleClickListener implements View.OnClickListener {
    final ProfileFragment form;

    TitleToggleClickListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        if (form.expandableLayout.getVisibility() == View.GONE) {
            form.titleEdit.requestFocus();
            form.titleText.setText(form.getResources().getString(R.string.my_profile_form_title));
            // The two buttons are compared with the title separately, so an empty or unknown title
            // leaves both with the default background.
            if (form.title.equals(form.getResources().getString(R.string.my_profile_form_mr))) {
                form.mrText.setBackground(ResourcesCompat.getDrawable(form.getResources(), R.drawable.title_selected, null));
            } else {
                form.mrText.setBackground(ResourcesCompat.getDrawable(form.getResources(), R.drawable.button_default, null));
            }
            if (form.title.equals(form.getResources().getString(R.string.my_profile_form_mrs))) {
                form.mrsText.setBackground(ResourcesCompat.getDrawable(form.getResources(), R.drawable.title_selected, null));
            } else {
                form.mrsText.setBackground(ResourcesCompat.getDrawable(form.getResources(), R.drawable.button_default, null));
            }
            KeyboardController.expand(form.expandableLayout);
            form.titleArrow.startAnimation(form.titleArrowOpen);
        } else {
            form.titleText.setText(form.title.isEmpty() ? form.getResources().getString(R.string.my_profile_form_title) : form.title);
        }
    }
}
