/*
 * Handles the Reject button by leaving the terms screen: it goes back one step, or to
 * LoginFragment during sign-up. It first brings the page to the top and, if the panel controller
 * is not ready, waits for it.
 */
package com.caltelix.rimowa.ui;

import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.caltelix.rimowa.animation.PanelController;

class RejectClickListener implements View.OnClickListener {

    final TermsFragment fragment;
    final NestedScrollView scrollView;

    RejectClickListener(TermsFragment fragment, NestedScrollView scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        PanelController.setExpandEnabled(1);

        // Scrolled and ready: jump to the top without animation and leave 500 ms later.
        if (scrollView.getScrollY() != 0 && fragment.frameController.isReady()) {
            scrollView.setScrollY(0);

            ScrollTopRejectRunnable scrollTopRunnable = new ScrollTopRejectRunnable(this);
            new Handler().postDelayed(scrollTopRunnable, 500);
        } else if (fragment.frameController.isReady()) {
            if (!fragment.signUp) {
                fragment.getActivity().getSupportFragmentManager().popBackStack();
            } else {
                fragment.showFragment(LoginFragment.class.getSimpleName());
            }
        } else {
            RejectDelayRunnable delayRunnable = new RejectDelayRunnable(this);
            // Not ready: wait the rest of a 500 ms span, then RejectDelayRunnable continues. For
            // example, progress 0.4 gives 500 × 0.6 = 300 ms.
            new Handler().postDelayed(delayRunnable, (long) (500.0F * (1.0F - fragment.frameController.getProgress())));

        }
    }
}
