/*
 * Animation listener that, once its animation ends, replaces the held ImageView's drawable with
 * the close-arrow image; start and repeat events do nothing.
 */
package com.caltelix.rimowa.animation;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.caltelix.rimowa.R;

final class CloseArrowListener implements Animation.AnimationListener {

    final ImageView imageView;

    CloseArrowListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // The drawable changes only after the last frame, so the whole spin is shown on the old
        // image.
        imageView.setImageResource(R.drawable.dropdown_close_arrow);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
