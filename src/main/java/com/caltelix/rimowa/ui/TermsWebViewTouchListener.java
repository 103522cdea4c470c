/*
 * Gives the terms WebView the same gesture handling as the scroll view. Down sets the static
 * expand flag to 0, up restores 1 and reapplies the panel state, and returning false keeps the
 * WebView's own touch handling.
 */
package com.caltelix.rimowa.ui;

import android.view.MotionEvent;
import android.view.View;

import com.caltelix.rimowa.animation.PanelController;

class TermsWebViewTouchListener implements View.OnTouchListener {

    final TermsFragment owner;

    TermsWebViewTouchListener(TermsFragment owner) {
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
