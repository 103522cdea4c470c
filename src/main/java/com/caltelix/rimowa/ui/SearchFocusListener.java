/*
 * Toggles the search icon of the country filter field. Gaining focus clears all compound
 * drawables, and losing focus restores the left icon only while the field is empty.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

import com.caltelix.rimowa.R;

class SearchFocusListener implements View.OnFocusChangeListener {

    final CountrySelectFragment fragment;

    SearchFocusListener(CountrySelectFragment f) {
        fragment = f;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.filterEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (fragment.filterEditText.getText().toString().isEmpty()) {
            fragment.filterEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
        }
    }
}
