package com.caltelix.rimowa.activities;

import android.support.v4.app.FragmentManager;

/**
 * Runnable class for switching to another sub-screen if it is not shown yet
 */
class PageChangeRunnable implements Runnable {
    final MainActivity activity;
    final int targetPage;

    PageChangeRunnable(final MainActivity activity, final int targetPage) {
        this.activity = activity;
        this.targetPage = targetPage;
    }

    @Override
    public void run() {
        // Nothing happens when targetPage already equals subscreen, so repeated posts act only
        // once.
        if (activity.subscreen != targetPage) {
            activity.fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            activity.changePopupMenu(targetPage);
        }
    }
}
