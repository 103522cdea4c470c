/*
 * Listener for the panel's collapse animation. It marks the panel busy while the animation runs.
 * At the end it marks the panel ready, records the "resize" action and may ask the panel to
 * re-evaluate its state.
 */
package com.caltelix.rimowa.animation;

import android.view.animation.Animation;

import com.caltelix.rimowa.R;

class ResizeEndListener implements Animation.AnimationListener {

    final PanelController panel;
    final int mode;

    ResizeEndListener(PanelController panel, int mode) {
        this.panel = panel;
        this.mode = mode;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.ready = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.ready = true;
        panel.setAction("resize");

        int scrollY;
        scrollY = panel.container.findViewById(R.id.scrollview).getScrollY();

        // PanelController.collapse passes sMode, which is 0 there, so this calls applyState when
        // the scroll offset is more than 50 from zero, for example 120.
        if (scrollY != 0 && Math.abs(scrollY - mode) > 50) {
            panel.applyState();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
