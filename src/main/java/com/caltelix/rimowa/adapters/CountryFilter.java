/*
 * Filters a CountryAdapter by case-insensitive substring, always searching the adapter's full
 * list. It always applies the result, even when nothing matches, so a search with no match shows
 * an empty list.
 */
package com.caltelix.rimowa.adapters;

import android.widget.Filter;

import java.util.ArrayList;

public class CountryFilter extends Filter {
    private final CountryAdapter adapter;
    private final ArrayList<String> filtered;

    CountryFilter(final CountryAdapter adapter) {
        this.adapter = adapter;
        filtered = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
        filtered.clear();

        FilterResults results = new FilterResults();

        // The constraint must not be null. An empty one restores every country, and one made only
        // of spaces is trimmed to "" below and also matches every name.
        if (constraint.length() == 0) {
            filtered.addAll(adapter.getAllCountries());
        } else {
            String filterPattern = constraint.toString().toLowerCase().trim();

            for (String country: adapter.getAllCountries()) {
                if (country.toLowerCase().contains(filterPattern)) {
                    filtered.add(country);
                }
            }
        }

        results.values = filtered;
        results.count = filtered.size();
        return results;
    }

    @Override
    protected void publishResults(final CharSequence constraint, final FilterResults results) {
        adapter.getCountries().clear();
        adapter.setCountries((ArrayList<String>)results.values);
        adapter.notifyDataSetChanged();
    }


}
