package com.caltelix.rimowa.ui;

import android.os.Handler;

class PollRunnable implements Runnable {

    final AddAirlineClickListener owner;

    PollRunnable(AddAirlineClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // At 0 the add screen opens at once. Otherwise PollDelayRunnable opens it 350 ms
        // later through a Handler on this thread's Looper.
        if (owner.owner.scrollOffset == 0) {
            owner.owner.showAddAirline();
        } else {
            owner.owner.airlinesList.scrollToPosition(0);
            PollDelayRunnable runnable = new PollDelayRunnable(this);
            Handler handler = new Handler();
            handler.postDelayed(runnable, 350L);
        }
    }
}
