/*
 * Runs after the Accept delay and sends the request: createUser when signing up, otherwise
 * updateUser.
 */
package com.caltelix.rimowa.ui;

class SubmitRunnable implements Runnable {

    final TermsFragment fragment;

    SubmitRunnable(TermsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.signUp) {
            fragment.createUser();
        } else {
            fragment.updateUser();
        }
    }
}
