/*
 * Pops the entire fragment back stack at once with popBackStackImmediate, then calls navigateTo
 * with the stored screen name and index, so the target screen opens on a cleared stack.
 */
package com.caltelix.rimowa.activities;

import android.support.v4.app.FragmentManager;

/**
 * Runnable class for popping the back stack and navigating to a screen
 */
class ScreenOpenRunnable implements Runnable {
    final MainActivity activity;
    final String screenName;
    final int index;

    ScreenOpenRunnable(final MainActivity activity, final String screenName, final int index) {
        this.activity = activity;
        this.screenName = screenName;
        this.index = index;
    }

    @Override
    public void run() {
        activity.fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        activity.navigateTo(screenName, index);
    }
}
