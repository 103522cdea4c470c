/*
 * Opens AirlinesFragment from BagConnectingFragment's check-airlines button. It replaces
 * outer_frame with animations and adds the change to the back stack, so back returns to the
 * connecting screen.
 */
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

        android.support.v4.app.FragmentManager fragmentManager = owner.getActivity().getSupportFragmentManager();
        // The back-stack entry is named after AirlinesFragment's simple name.
        fragmentManager.beginTransaction().
                setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit).
                replace(R.id.outer_frame, new AirlinesFragment()).
                addToBackStack(AirlinesFragment.class.getSimpleName()).
                commit();
        // Runs the commit immediately instead of waiting for the next main-loop pass.
        fragmentManager.executePendingTransactions();
    }
}
