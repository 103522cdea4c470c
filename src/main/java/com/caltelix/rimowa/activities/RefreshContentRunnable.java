package com.caltelix.rimowa.activities;

/**
 * Runnable class for refreshing the activity content
 */
class RefreshContentRunnable implements Runnable {
    final MainActivity activity;

    RefreshContentRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posting this defers the refresh until the queue reaches it.
        activity.refreshContent();
    }
}
