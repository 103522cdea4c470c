/*
 * Shrinks a view's layout height linearly from the given height toward zero over the animation,
 * then hides the view with GONE on the final frame.
 */
package com.caltelix.rimowa.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseHeightAnimation extends Animation {

    final View view;
    final int height;

    CollapseHeightAnimation(View view, int height) {
        this.view = view;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float percent, Transformation transformation) {

        // On the last frame the view is hidden rather than set to height 0. Before that, a height
        // of 200 at percent 0.25 gives 200 - 50 = 150.
        if (percent == 1) {
            view.setVisibility(View.GONE);
        } else {
            view.getLayoutParams().height = height -
                    (int) (height * percent);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
