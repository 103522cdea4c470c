package com.caltelix.rimowa.ui;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.caltelix.rimowa.animation.TouchFeedback;

class AcceptClickListener implements View.OnClickListener {

    final TermsFragment fragment;
    final NestedScrollView scrollView;

    AcceptClickListener(TermsFragment fragment, NestedScrollView scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        TouchFeedback.setTouched(1);
        scrollView.d(0);

        // Clicks while frameController is not open do nothing. Both other branches submit after
        // the 350 ms delay.
        if (fragment.frameController.isOpen()) {
            if (scrollView.getScrollY() == 0) {
                fragment.submitDelayed();
            } else {
                scrollView.b(0, 0);
                fragment.submitDelayed();
            }
        }
    }
}
