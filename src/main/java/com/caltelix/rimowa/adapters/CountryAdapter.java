/*
 * Shows a searchable list of country names. The constructor keeps the caller's list as the shown
 * list and copies its items into allCountries, which CountryFilter searches. Each filter result
 * replaces the shown list through setCountries. The click listener is optional, and each
 * CountryViewHolder fetches it when a row is tapped.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.caltelix.rimowa.R;

import java.util.ArrayList;

public class CountryAdapter extends Adapter implements Filterable {

    private ArrayList<String> countries;
    private final ArrayList<String> allCountries;
    private CountryClickListener listener;

    public CountryAdapter(ArrayList<String> allCountries) {
        this.countries = allCountries;
        // The copy keeps the full set, because CountryFilter clears the shown list, which at first
        // is the caller's own list, before it applies a result.
        this.allCountries = new ArrayList<String>();
        for (String country:allCountries){
            this.allCountries.add(country);
        }
    }

    void setCountries(ArrayList<String> countries) {
        this.countries = countries;
    }

    final ArrayList<String> getCountries() {
        return countries;
    }

    final ArrayList<String> getAllCountries() {
        return allCountries;
    }

    final CountryClickListener getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createCountryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindCountry((CountryViewHolder) holder, position);
    }

    public void bindCountry(final CountryViewHolder holder, final int position) {
        final String country = countries.get(position);
        holder.nameText.setText(country);
        holder.nameText.setLineSpacing(0f, 1f);
    }

    public void setListener(CountryClickListener listener) {
        this.listener = listener;
    }

    public CountryViewHolder createCountryViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.list_item_select_country, parent, false);
        // The adapter goes in twice, once for each of the holder's two adapter fields; taps use
        // the second.
        return new CountryViewHolder(this, view, this);
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new filter with its own result list.
        return new CountryFilter(this);
    }
}
