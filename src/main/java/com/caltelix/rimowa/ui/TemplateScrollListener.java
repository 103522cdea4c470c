package com.caltelix.rimowa.ui;

import android.support.v7.widget.RecyclerView;

import com.caltelix.rimowa.animation.PanelController;

/**
 * Follows the country list's scroll offset: the search bar slides away while scrolling down and
 * comes back while scrolling up, and the panel follows the offset as in TermsFragment.
 */
class TemplateScrollListener extends RecyclerView.OnScrollListener {
    final CountrySelectFragment fragment;

    TemplateScrollListener(CountrySelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        fragment.scrollOffset += dy;
        if (dy > 0 && fragment.animateEnabled) {
            fragment.hideSearchBar();
        } else if (dy < 0) {
            CountrySelectFragment.showSearchBar();
        }
        PanelController.setMode(fragment.scrollOffset);
        CountrySelectFragment.frameController.applyState();
    }
}
