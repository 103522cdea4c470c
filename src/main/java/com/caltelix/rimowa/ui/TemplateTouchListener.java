/*
 * Touch handling for the country list: it clears PanelController's expand flag on press, sets it
 * on release and reapplies the frame state.
 */
package com.caltelix.rimowa.ui;

import android.view.MotionEvent;
import android.view.View;

import com.caltelix.rimowa.animation.PanelController;

class TemplateTouchListener implements View.OnTouchListener {

    final CountrySelectFragment owner;

    TemplateTouchListener(CountrySelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Same as the terms scroll listener: release sets 1 and animates, press sets 0.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            PanelController.setExpandEnabled(1);
            CountrySelectFragment.frameController.applyState();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            PanelController.setExpandEnabled(0);
        }
        // Returning false leaves the event to the view, so scrolling and clicks still work.
        return false;
    }
}
