/*
 * Hides the search icon on AddAirlineFragment's filter field while it is focused. When focus
 * leaves, the icon returns on the left only if the field is empty, so typed text keeps it hidden.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

import com.caltelix.rimowa.R;

class SearchFieldFocusListener implements View.OnFocusChangeListener {
    final AddAirlineFragment searchForm;

    SearchFieldFocusListener(AddAirlineFragment form) {
        this.searchForm = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            searchForm.filterEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (searchForm.filterEditText.getText().toString().isEmpty()) {
                searchForm.filterEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
            }
        }
    }
}
