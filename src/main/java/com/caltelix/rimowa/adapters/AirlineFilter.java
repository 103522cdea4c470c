/*
 * Filters an AirlineAdapter by a case-insensitive substring of the airline name, always searching
 * the adapter's original list. performFiltering runs on a worker thread and builds the match list,
 * and publishResults applies it on the main thread.
 */
package com.caltelix.rimowa.adapters;

import android.widget.Filter;

import com.caltelix.rimowa.datamodels.Airline;
import com.caltelix.rimowa.ui.AddAirlineFragment;

import java.util.ArrayList;

public class AirlineFilter extends Filter {

    private final AirlineAdapter adapter;
    private final ArrayList<Airline> filtered;

    AirlineFilter(final AirlineAdapter adapter) {
        this.adapter = adapter;
        filtered = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
        filtered.clear();
        FilterResults results = new FilterResults();

        // The constraint must not be null. An empty one restores every airline. A blank one such
        // as "  " passes this check, is trimmed to "", and since every name contains "", it
        // matches all airlines as well.
        if (constraint.length() == 0) {
            filtered.addAll(adapter.getOriginalAirlines());
        } else {
            String filterPattern = constraint.toString().toLowerCase().trim();

            for (Airline a: adapter.getOriginalAirlines()) {
                if (a.getName().toLowerCase().contains(filterPattern)) {
                    filtered.add(a);
                }
            }
        }

        results.values = filtered;
        results.count = filtered.size();
        return results;
    }

    @Override
    protected void publishResults(final CharSequence constraint, final FilterResults results) {

        if(((ArrayList<Airline>)results.values).size() == 0) {
            AddAirlineFragment.setNoMatchVisible(true);
        } else {
            adapter.getAirlines().clear();
            adapter.setAirlines((ArrayList<Airline>)results.values);
            adapter.notifyDataSetChanged();
            AddAirlineFragment.setNoMatchVisible(false);
        }
    }
}
