/*
 * Flips the form's newsletterChecked flag on each click, then calls updateNewsletterIcon so the
 * icon is redrawn from the new value.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

class NewsletterToggleClickListener implements View.OnClickListener {
    final ProfileFragment form;

    NewsletterToggleClickListener(ProfileFragment form) {
        this.form = form;
    }


    @Override
    public void onClick(View v) {
        form.newsletterChecked = !form.newsletterChecked;
        form.updateNewsletterIcon();
    }
}
