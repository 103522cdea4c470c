/*
 * Reports each finger down and up on the view to PanelController, passing the raw MotionEvent
 * action constant, and after a lift asks bottomBarHelper to reapply its state. Returning false
 * leaves the event to the view's normal handling.
 */
package com.caltelix.rimowa.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltelix.rimowa.animation.PanelController;

class KeyboardTouchListener implements View.OnTouchListener{
    final ProfileFragment form;

    KeyboardTouchListener(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            PanelController.setExpandEnabled(MotionEvent.ACTION_UP);
            Log.d(ProfileFragment.TAG + "TOUCH", "Touch Up");

            form.bottomBarHelper.applyState();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            PanelController.setExpandEnabled(MotionEvent.ACTION_DOWN);
            Log.d(ProfileFragment.TAG + "TOUCH", "Touch Down");
        }
        return false;
    }
}
