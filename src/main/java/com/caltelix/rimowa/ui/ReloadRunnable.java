package com.caltelix.rimowa.ui;

/**
 * Leaves the country list once it is back at the top.
 */
class ReloadRunnable implements Runnable {

    @Override
    public void run() {
        CountrySelectFragment.leaveList();
    }
}
