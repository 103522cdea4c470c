/*
 * Final step of the delayed Reject path. After the scroll reset it always leaves, popping one
 * back-stack entry or, during sign-up, showing LoginFragment.
 */
package com.caltelix.rimowa.ui;

class RejectRetryRunnable implements Runnable {

    final RejectDelayRunnable parent;

    RejectRetryRunnable(RejectDelayRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!parent.listener.fragment.signUp) {
            parent.listener.fragment.getActivity().getSupportFragmentManager().popBackStack();
        } else {
            parent.listener.fragment.showFragment(LoginFragment.class.getSimpleName());
        }
    }
}
