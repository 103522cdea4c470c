package com.caltelix.rimowa.adapters;

import android.view.View;

/**
 * Called with the clicked row view and its position.
 */
public interface AddressClickListener {
    /**
     * This method is called when an address was clicked.
     * @param v the view of the address of interest.
     * @param position integer indicating the position of the selected address in the address list.
     */
    void onAddressClicked(View v, int position);
}
