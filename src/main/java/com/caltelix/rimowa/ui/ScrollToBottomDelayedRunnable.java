/*
 * Runs after the bottom bar's animation has had time to finish. It uses the scroll offset captured
 * at click time without rereading it: at zero it opens the title fragment at once, otherwise it
 * jumps to the top and opens it 350 ms later.
 */
package com.caltelix.rimowa.ui;

import android.os.Handler;

class ScrollToBottomDelayedRunnable implements Runnable {
    final ScrollToBottomClickListener owner;
    final int scrollY;

    ScrollToBottomDelayedRunnable(ScrollToBottomClickListener owner, int scrollY) {
        this.owner = owner;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        if (scrollY == 0) {
            owner.form.showTitleFragment();
        } else {
            owner.form.scrollView.setScrollY(0);
            final Runnable r = new ScrollToBottomFinalRunnable(this);
            new Handler().postDelayed(r, 350L);
        }
    }
}
