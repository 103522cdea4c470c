/*
 * Final step of the delayed path, which reaches the form through two owner links to call
 * showTitleFragment.
 */
package com.caltelix.rimowa.ui;

class ScrollToBottomFinalRunnable implements Runnable {
    final ScrollToBottomDelayedRunnable owner;

    ScrollToBottomFinalRunnable(ScrollToBottomDelayedRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.form.showTitleFragment();
    }
}
