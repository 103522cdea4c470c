/*
 * Holds the name and logo views of one airline row and passes a tap on the whole row to the
 * adapter's click listener as the item's position.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caltelix.rimowa.R;

class AirlineListViewHolder extends ViewHolder implements View.OnClickListener {

    final AirlineListAdapter adapter;
    final TextView nameText;
    final NetworkImageView logoImage;

    public AirlineListViewHolder(final AirlineListAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        nameText = (TextView) view.findViewById(R.id.list_item_airline_name);
        logoImage = (NetworkImageView) view.findViewById(R.id.list_item_airline_logo);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The adapter's listener is read at tap time without a null check, so it must be set by
        // then.
        adapter.clickListener.onAirlineListClicked(getPosition());
    }
}
