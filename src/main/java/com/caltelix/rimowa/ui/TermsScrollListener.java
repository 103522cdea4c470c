/*
 * Forwards every scroll change of the terms NestedScrollView to TermsFragment.onScrollChanged,
 * which uses only the vertical offset to update the panel.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.widget.NestedScrollView;

class TermsScrollListener implements NestedScrollView.OnScrollChangeListener {

    final TermsFragment owner;

    TermsScrollListener(TermsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        owner.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
