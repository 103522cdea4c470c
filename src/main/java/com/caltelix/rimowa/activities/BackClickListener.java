package com.caltelix.rimowa.activities;

import android.os.Handler;
import android.view.View;

/**
 * Listener for back navigation clicks
 */
class BackClickListener implements View.OnClickListener {
    final MainActivity activity;

    BackClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Collapses the navigation groups, handles back navigation and pops the back stack after 350ms
     */
    @Override
    public void onClick(View v) {
        activity.collapseNavGroups();
        activity.handleBackNavigation();
        // new Handler() binds to the calling thread's looper. Since clicks arrive on the UI
        // thread, the runnable runs there 350 ms after the click.
        Runnable runnable = new BackStackPopRunnable(this);
        Handler h = new Handler();
        h.postDelayed(runnable, 350);
    }
}
