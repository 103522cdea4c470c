/*
 * Blocks panel expansion while a finger is on the terms scroll view. Down sets the static flag to
 * 0, up restores 1 and reapplies the panel state, and returning false lets scrolling proceed.
 */
package com.caltelix.rimowa.ui;

import android.view.MotionEvent;
import android.view.View;

import com.caltelix.rimowa.animation.PanelController;

class TermsScrollTouchListener implements View.OnTouchListener {

    final TermsFragment owner;

    TermsScrollTouchListener(TermsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            PanelController.setExpandEnabled(1);
            owner.frameController.applyState();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            PanelController.setExpandEnabled(0);
        }
        return false;
    }
}
