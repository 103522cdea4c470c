package com.caltelix.rimowa.activities;

/**
 * Runnable class for popping the fragment back stack
 */
class ShowLoaderRunnable implements Runnable {
    final MainActivity activity;

    ShowLoaderRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity is held strongly until this runnable runs or is dropped.
     */
    @Override
    public void run() {
        activity.fragmentManager.popBackStack(null, 1);
    }
}
