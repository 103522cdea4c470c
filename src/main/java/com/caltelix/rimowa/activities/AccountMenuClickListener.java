/*
 * Handles a tap on the account menu button: it expands one navigation group based on which screen
 * is current, then opens the drawer through the shared activity.
 */
package com.caltelix.rimowa.activities;

import android.view.View;

import com.caltelix.rimowa.ui.HomeFragment;
import com.caltelix.rimowa.ui.LoginFragment;

/**
 * Listener that expands the navigation group of the current screen and opens the drawer
 */
class AccountMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    AccountMenuClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The home screen expands group 0 and the login screen expands group 7. On any other
        // screen this listener opens the drawer without expanding a group.
        if (activity.getCurrentFragment(activity.fragmentManager
                .getFragments()) instanceof HomeFragment) {
            activity.navigationList.expandGroup(0);
        }

        if (activity.getCurrentFragment(activity.fragmentManager
                .getFragments()) instanceof LoginFragment) {
            activity.navigationList.expandGroup(7);
        }

        activity.openDrawer();
    }
}
