/*
 * Holds the name text of one country row and reports a tap on the row, with this holder and its
 * layout position, to the listener of CountryAdapter.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.caltelix.rimowa.R;

public class CountryViewHolder extends ViewHolder implements View.OnClickListener{

    final TextView nameText;
    final CountryAdapter adapter;
    private final CountryAdapter countryAdapter;

    public CountryViewHolder(final CountryAdapter adapter, final View view, final CountryAdapter countryAdapter) {
        super(view);
        this.adapter = adapter;
        this.itemView.setOnClickListener(this);
        nameText = (TextView) view.findViewById(R.id.select_country_button);
        this.countryAdapter = countryAdapter;
    }

    @Override
    public void onClick(final View v) {
        // Fetched on each tap, so a listener set after the row exists is used; if none is set,
        // taps are ignored.
        final CountryClickListener listener = countryAdapter.getListener();
        if (listener != null) {
            listener.onCountryClicked(this, getLayoutPosition());
        }
    }
}
