/*
 * Clears the fragment back stack synchronously, then loads the named screen. Because
 * popBackStackImmediate completes the pops before loadScreen runs, the newly loaded screen is not
 * removed by them.
 */
package com.caltelix.rimowa.activities;

import android.support.v4.app.FragmentManager;

/**
 * Runnable class for popping the back stack and loading a screen
 */
class ScreenLoadRunnable implements Runnable {
    final MainActivity activity;
    final String screenName;

    ScreenLoadRunnable(final MainActivity activity, final String screenName) {
        this.activity = activity;
        this.screenName = screenName;
    }

    @Override
    public void run() {
        activity.fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        activity.loadScreen(screenName, false);
    }
}
