/*
 * Final step of the delayed path, which reaches the form through two owner links to call
 * showCountryFragment.
 */
package com.caltelix.rimowa.ui;

class ScrollToTopFinalRunnable implements Runnable {
    final ScrollToTopDelayedRunnable owner;

    ScrollToTopFinalRunnable(ScrollToTopDelayedRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.form.showCountryFragment();
    }
}
