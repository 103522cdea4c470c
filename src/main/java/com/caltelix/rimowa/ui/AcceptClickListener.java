/*
 * Handles the Accept button on the terms screen. It re-enables panel expansion, stops any fling,
 * and, only when the panel controller is ready, starts a smooth scroll to the top if needed and
 * schedules the create or update request through TermsFragment.submitDelayed.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.caltelix.rimowa.animation.PanelController;

class AcceptClickListener implements View.OnClickListener {

    final TermsFragment fragment;
    final NestedScrollView scrollView;

    AcceptClickListener(TermsFragment fragment, NestedScrollView scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        PanelController.setExpandEnabled(1);
        scrollView.fling(0);

        if (fragment.frameController.isReady()) {
            if (scrollView.getScrollY() == 0) {
                fragment.submitDelayed();
            } else {
                scrollView.smoothScrollTo(0, 0);
                fragment.submitDelayed();
            }
        }
    }
}
