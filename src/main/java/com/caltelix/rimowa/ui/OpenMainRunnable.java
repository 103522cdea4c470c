/*
 * Clears the whole back stack, then asks the host MainActivity, taken from CountrySelectFragment's
 * static hostActivity, to navigate to the stored tag and menu position.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.app.FragmentManager;

import com.caltelix.rimowa.activities.MainActivity;

/**
 * Opens a navigation screen once the country list is back at the top.
 */
class OpenMainRunnable implements Runnable {
    final FragmentManager manager;
    final String fragmentTag;
    final int menuPosition;

    OpenMainRunnable(FragmentManager manager, String fragmentTag, int menuPosition) {
        this.manager = manager;
        this.fragmentTag = fragmentTag;
        this.menuPosition = menuPosition;
    }

    @Override
    public void run() {
        // A null name with POP_BACK_STACK_INCLUSIVE removes every entry, and doing it immediately
        // finishes the pop before navigateTo runs.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((MainActivity) CountrySelectFragment.hostActivity).navigateTo(fragmentTag, menuPosition);
    }
}
