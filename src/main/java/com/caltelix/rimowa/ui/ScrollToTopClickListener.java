/*
 * Handles the action that leads to the country fragment: it scrolls the form to the top and waits
 * for the bottom bar to settle first. Each branch ends in showCountryFragment, either at once or
 * through runnables posted on a Handler.
 */
package com.caltelix.rimowa.ui;

import android.os.Handler;
import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener {
    final ProfileFragment form;

    ScrollToTopClickListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        final int scrollY = form.scrollView.getScrollY();
        if (scrollY != 0 && form.bottomBarHelper.isReady()) {
            form.scrollView.setScrollY(0);
            form.scrollView.smoothScrollTo(0, 0);
            final Runnable r = new ScrollToTopRunnable(this);
            new Handler().postDelayed(r, 350L);
        } else if (form.bottomBarHelper.isReady()) {
            form.showCountryFragment();
        } else {
            final Runnable r = new ScrollToTopDelayedRunnable(this, scrollY);
            // wait only for the remaining part of the animation
            long animDuration = (long) (350.0F * (1.0F - form.bottomBarHelper.getProgress()));
            new Handler().postDelayed(r, animDuration);
        }
    }
}
