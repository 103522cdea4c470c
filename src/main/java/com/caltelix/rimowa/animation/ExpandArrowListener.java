package com.caltelix.rimowa.animation;

import android.view.animation.Animation;

/**
 * Used by ArrowAnimator's expand case. The rotation itself keeps the end angle, so nothing else
 * changes when it ends.
 */
class ExpandArrowListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
