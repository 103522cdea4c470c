/*
 * Posted by PollRunnable 350 ms after it scrolls the list back to the top; opens the add-airline
 * screen.
 */
package com.caltelix.rimowa.ui;

class PollDelayRunnable implements Runnable {

    final PollRunnable owner;

    PollDelayRunnable(PollRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.showAddAirline();
    }
}
