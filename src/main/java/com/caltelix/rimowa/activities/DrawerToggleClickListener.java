package com.caltelix.rimowa.activities;

import android.view.View;

/**
 * Listener for toggle click event on navigation panel
 */
class DrawerToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    /**
     * The clicked view is ignored, so any view can share this listener.
     */
    DrawerToggleClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the drawer
     */
    @Override
    public void onClick(View v) {
        activity.closeDrawer();
    }
}
