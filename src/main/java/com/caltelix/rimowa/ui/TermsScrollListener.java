package com.caltelix.rimowa.ui;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.aq;

/**
 * Forwards every NestedScrollView scroll change to the owning fragment's onScrollChanged.
 */
class TermsScrollListener implements aq {

    final TermsFragment owner;

    TermsScrollListener(TermsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        owner.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
