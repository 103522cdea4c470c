package com.caltelix.rimowa.activities;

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
        activity.fragmentManager.popBackStackImmediate(null, 1);
        // Passes false where LoginResponseHandler passes true whenever HomeFragment.skipAnimation
        // is set.
        activity.loadScreen(screenName, false);
    }
}
