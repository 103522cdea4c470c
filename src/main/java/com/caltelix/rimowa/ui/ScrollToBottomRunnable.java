/*
 * Opens the title fragment once the 350 ms delay posted after the smooth scroll to the top has
 * passed.
 */
package com.caltelix.rimowa.ui;

class ScrollToBottomRunnable implements Runnable {
    final ScrollToBottomClickListener owner;

    ScrollToBottomRunnable(ScrollToBottomClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.form.showTitleFragment();
    }
}
