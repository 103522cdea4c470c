package com.caltelix.rimowa.adapters;

/**
 * Called from CountryViewHolder with the holder and position of the clicked row.
 */
public interface CountryClickListener {
    /**
     * This method is called if a country was clicked.
     * @param viewHolder the view holder of the clicked country
     * @param position the position of the clicked country in the country list
     */
    void onCountryClicked(CountryViewHolder viewHolder, int position);
}
