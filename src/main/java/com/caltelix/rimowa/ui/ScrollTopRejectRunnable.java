/*
 * Runs 500 ms after Reject jumped a scrolled page to the top, and leaves the screen: one
 * back-stack pop, or LoginFragment when signing up.
 */
package com.caltelix.rimowa.ui;

class ScrollTopRejectRunnable implements Runnable {

    final RejectClickListener listener;

    ScrollTopRejectRunnable(RejectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.fragment.signUp) {
            listener.fragment.getActivity().getSupportFragmentManager().popBackStack();
        } else {
            listener.fragment.showFragment(LoginFragment.class.getSimpleName());
        }
    }
}
