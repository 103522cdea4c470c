package com.caltelix.rimowa.adapters;

/**
 * Called from AirlineViewHolder when an airline row is clicked.
 */
public interface AirlineClickListener {

    /**
     * This method is called when an airline was selected.
     * @param position integer indicating the position of the selected airline in the airlines list.
     */
    void onAirlineSelected(int position);
}
