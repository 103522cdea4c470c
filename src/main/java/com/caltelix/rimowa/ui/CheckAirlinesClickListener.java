package com.caltelix.rimowa.ui;

import android.view.View;

import com.caltelix.rimowa.R;

class CheckAirlinesClickListener implements View.OnClickListener {

    final BagConnectingFragment owner;

    CheckAirlinesClickListener(BagConnectingFragment bagConnectingFragment) {
        this.owner = bagConnectingFragment;
    }

    @Override
    public void onClick(View v) {
        // show the airlines fragment

        android.support.v4.b.av fragmentManager = owner.l().getSupportFragmentManager();
        // A new AirlinesFragment is built on each click, with the same four animations as the
        // other outer_frame changes.
        fragmentManager.a().
                a(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit).
                b(R.id.outer_frame, new AirlinesFragment()).
                a(AirlinesFragment.class.getSimpleName()).
                c();
        fragmentManager.b();
    }
}
