/*
 * Accepts clicks and ignores them; the stored form reference is never read in this class.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final ProfileFragment form;

    NoOpClickListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        // No op
    }
}
