package com.caltelix.rimowa.adapters;

/**
 * Called from BagViewHolder when a bag row is clicked.
 */
public interface BagClickListener {

    /**
     * This method is called when a bag was clicked.
     * @param position integer indicating the position of the selected bag in the bag list.
     */
    void onBagClicked(int position);
}
