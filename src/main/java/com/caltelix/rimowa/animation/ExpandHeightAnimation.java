/*
 * Grows a view's layout height linearly from zero toward a given height, requesting a new layout
 * on each frame.
 */
package com.caltelix.rimowa.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandHeightAnimation extends Animation {

    final View view;
    final int height;

    ExpandHeightAnimation(View view, int height) {
        this.view = view;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float percent, Transformation transformation) {

        ViewGroup.LayoutParams layoutParams;
        // On the final frame the height becomes WRAP_CONTENT, so the view settles at its content
        // size rather than the fixed value. Earlier, a height of 200 at percent 0.5 gives 100.
        if (percent == 1) {
            layoutParams = view.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams = view.getLayoutParams();
            layoutParams.height = (int) (height * percent);
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
