/*
 * Builds rotation animations for a dropdown arrow through one factory method, which picks the
 * start angle, end angle and end listener from an animation type. Each result spins about the
 * image centre for 350 ms at constant speed and keeps its final angle.
 */
package com.caltelix.rimowa.animation;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ArrowAnimator extends RotateAnimation {

    public static final int COLLAPSE_ANIMATION = 0;
    public static final int EXPAND_ANIMATION = 1;

    /**
     * Private, so instances come only from create, which sets every timing option.
     */
    private ArrowAnimator(float fromDegrees, float toDegrees,
                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {

        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    /**
     * EXPAND_ANIMATION turns 0 to 180 degrees and COLLAPSE_ANIMATION turns 180 to 0. Any other
     * value turns 0 to 180 and swaps arrowImage's drawable at the end, which is the only case that
     * reads arrowImage.
     */
    public static ArrowAnimator create(int animationType, ImageView arrowImage) {

        ArrowAnimator annotation;
        switch (animationType) {
            case EXPAND_ANIMATION:
                annotation = new ArrowAnimator(0, 180, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
                annotation.setAnimationListener(new ExpandArrowListener());
                break;
            case COLLAPSE_ANIMATION:
                annotation = new ArrowAnimator(180, 0, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
                annotation.setAnimationListener(new CollapseArrowListener());
                break;
            default:
                annotation = new ArrowAnimator(0, 180, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
                annotation.setAnimationListener(new CloseArrowListener(arrowImage));
                break;
        }
        annotation.setInterpolator(new LinearInterpolator());
        annotation.setRepeatCount(0);
        annotation.setDuration(350);
        // Fill-after keeps the arrow at its end angle instead of letting it snap back to the
        // start.
        annotation.setFillAfter(true);

        return annotation;
    }

}
