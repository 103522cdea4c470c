/*
 * Second step of Reject after waiting for the panel controller. It leaves at once if the page is
 * already at the top; otherwise it jumps there and leaves 500 ms later through
 * RejectRetryRunnable, without checking readiness again.
 */
package com.caltelix.rimowa.ui;

import android.os.Handler;

class RejectDelayRunnable implements Runnable {

    final RejectClickListener listener;

    RejectDelayRunnable(RejectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.scrollView.getScrollY() == 0) {
            if (!listener.fragment.signUp) {
                listener.fragment.getActivity().getSupportFragmentManager().popBackStack();
            } else {
                listener.fragment.showFragment(LoginFragment.class.getSimpleName());
            }
        } else {
            listener.scrollView.setScrollY(0);

            RejectRetryRunnable retryRunnable = new RejectRetryRunnable(this);
            new Handler().postDelayed(retryRunnable, 500);
        }
    }
}
