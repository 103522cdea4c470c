package com.caltelix.rimowa.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Opens and closes a view by animating its height over 350 ms.
 */
public class KeyboardController {

    /**
     * Grows the view from its current height to the height its content needs.
     */
    public static void expand(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        view.setVisibility(View.VISIBLE);
        Animation animation = new ExpandHeightAnimation(view, height);
        animation.setAnimationListener(new ResetHeightListener(view));
        animation.setDuration(350);
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view from its current height to nothing; it ends GONE.
     */
    public static void collapse(View view) {
        Animation animation = new CollapseHeightAnimation(view, view.getMeasuredHeight());
        animation.setDuration(350);
        view.startAnimation(animation);
    }
}
