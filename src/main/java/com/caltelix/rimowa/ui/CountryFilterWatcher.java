/*
 * Reruns the fragment's adapter filter with the whole field text on each change; the other two
 * callbacks do nothing.
 */
package com.caltelix.rimowa.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the country list with the text typed in the search field.
 */
class CountryFilterWatcher implements TextWatcher {
    final CountrySelectFragment fragment;

    CountryFilterWatcher(CountrySelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter is read at each change, so the fragment must set it before the first
        // keystroke.
        fragment.adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
