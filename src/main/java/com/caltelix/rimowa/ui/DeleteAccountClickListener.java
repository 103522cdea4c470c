/*
 * Forwards each click on the delete-account control to ProfileFragment.confirmDeleteAccount, with
 * no checks of its own.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

class DeleteAccountClickListener implements View.OnClickListener {
    final ProfileFragment form;

    DeleteAccountClickListener(ProfileFragment form) {
        this.form = form;
    }


    @Override
    public void onClick(View v) {
            form.confirmDeleteAccount();
    }
}
