package com.caltelix.rimowa.activities;

import android.support.v4.app.FragmentManager;

/**
 * Runnable class for popping the fragment back stack after a back navigation click
 */
class BackStackPopRunnable implements Runnable {
    final BackClickListener clickListener;

    BackStackPopRunnable(final BackClickListener drawerToggleClickListener) {
        this.clickListener = drawerToggleClickListener;
    }

    @Override
    public void run() {
        // The activity is reached through the listener, so both stay reachable until this runs.
        clickListener.activity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
