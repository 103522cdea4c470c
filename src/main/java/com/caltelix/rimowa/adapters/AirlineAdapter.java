/*
 * Shows a searchable list of airlines with a selection icon on each row. The constructor keeps the
 * caller's list as the shown list and copies its items into originalAirlines, which AirlineFilter
 * searches. A filter result then replaces the shown list through setAirlines. Selection state
 * comes from SelectableAdapter and is keyed by position.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.datamodels.Airline;

import java.util.ArrayList;

public class AirlineAdapter extends SelectableAdapter implements Filterable {

    private ArrayList<Airline> airlines;
    private final ArrayList<Airline> originalAirlines;
    private final AirlineClickListener listener;

    public AirlineAdapter(final ArrayList<Airline> airlines, final AirlineClickListener listener) {
        this.airlines = airlines;
        this.listener = listener;
        // The copy is needed because AirlineFilter clears the shown list before it swaps in a
        // result, which would otherwise empty the source it searches.
        originalAirlines = new ArrayList<>();
        for (Airline airline:airlines){
            originalAirlines.add(airline);
        }
    }

    void setAirlines(ArrayList<Airline> airlines) {
        this.airlines = airlines;
    }

    final ArrayList<Airline> getAirlines() {
        return airlines;
    }

    final ArrayList<Airline> getOriginalAirlines() {
        return originalAirlines;
    }

    @Override
    public int getItemCount() {
        return airlines.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createAirlineViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindAirline((AirlineViewHolder) holder, position);
    }

    public void bindAirline(final AirlineViewHolder holder, final int position) {
        final Airline airline = airlines.get(position);
        holder.nameText.setText(airline.getName());
        // Set on every bind, because a recycled holder may still show the selection of another
        // position.
        holder.selectedIcon.setSelected(isSelected(position));
        holder.nameText.setLineSpacing(0f, 1f);
    }

    public AirlineViewHolder createAirlineViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.list_item_add_airline, parent, false);
        return new AirlineViewHolder(view, listener);
    }

    public Airline getAirline(final int position) {
        return airlines.get(position);
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new filter with its own result list.
        return new AirlineFilter(this);
    }
}
