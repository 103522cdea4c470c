/*
 * Submits the profile on click only when isFormValid returns true; otherwise the click does
 * nothing here.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

class ValidatedSubmitClickListener implements View.OnClickListener {
    final ProfileFragment form;

    ValidatedSubmitClickListener(ProfileFragment form) {
        this.form = form;
    }


    @Override
    public void onClick(View v) {
        if (form.isFormValid()) {
            form.submitProfile();
        }
    }
}
