/*
 * Schedules removal of every back stack entry. Unlike popBackStackImmediate, popBackStack only
 * queues the pops, which run when the fragment manager next executes pending transactions.
 */
package com.caltelix.rimowa.activities;

import android.support.v4.app.FragmentManager;

/**
 * Runnable class for popping the fragment back stack
 */
class ShowLoaderRunnable implements Runnable {
    final MainActivity activity;

    ShowLoaderRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
