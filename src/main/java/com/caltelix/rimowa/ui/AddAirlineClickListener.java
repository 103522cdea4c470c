package com.caltelix.rimowa.ui;

import android.os.Handler;
import android.view.View;

/**
 * The add-airline button of the airlines screen. PollRunnable opens the add screen, first taking
 * the list back to the top when it is scrolled.
 */
class AddAirlineClickListener implements View.OnClickListener {

    final AirlinesFragment owner;

    AddAirlineClickListener(AirlinesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.scrollOffset = owner.airlinesList.computeVerticalScrollOffset();
        new Handler().post(new PollRunnable(this));
    }
}
