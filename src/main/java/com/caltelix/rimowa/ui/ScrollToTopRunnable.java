/*
 * Opens the country fragment once the 350 ms delay posted after the smooth scroll to the top has
 * passed.
 */
package com.caltelix.rimowa.ui;

class ScrollToTopRunnable implements Runnable {
    final ScrollToTopClickListener owner;

    ScrollToTopRunnable(ScrollToTopClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.form.showCountryFragment();
    }
}
