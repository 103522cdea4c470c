package com.caltelix.rimowa.adapters;

import android.view.View;

/**
 * The view's tag holds the clicked bag's position as an Integer.
 */
public interface BagHeaderClickListener {
    /**
     * This method is called if a bag header was clicked.
     * @param view the view of interest
     */
    void onBagHeaderClicked(View view);
}
