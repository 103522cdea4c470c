/*
 * Animation listener that, when its animation ends, looks up the textViewChild TextView inside the
 * held view and resets its height to WRAP_CONTENT so it re-measures to its text. If no such child
 * exists, nothing happens, and start and repeat events are ignored.
 */
package com.caltelix.rimowa.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.caltelix.rimowa.R;

final class ResetHeightListener implements Animation.AnimationListener {

    final View view;

    ResetHeightListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {


    }

    @Override
    public void onAnimationEnd(Animation animation) {

        ViewGroup.LayoutParams layoutParams;
        TextView childTextView = (TextView) view.findViewById(R.id.textViewChild);
        if (childTextView != null) {
            layoutParams = childTextView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            childTextView.setLayoutParams(layoutParams);
            childTextView.requestLayout();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
