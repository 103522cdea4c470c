package com.caltelix.rimowa.adapters;

/**
 * Called from AirlineListViewHolder when an airline row is clicked.
 */
public interface AirlineListClickListener {

    /**
     * This method is called if an airline is clicked.
     * @param position the position of the clicked airline in the airlines list.
     */
    void onAirlineListClicked(int position);
}
