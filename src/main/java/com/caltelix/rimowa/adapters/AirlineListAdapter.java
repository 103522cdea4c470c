/*
 * Lists airlines, each with its name and a logo loaded from the airline's logo link. Each row is
 * an AirlineListViewHolder, which forwards taps to the click listener stored here.
 */
package com.caltelix.rimowa.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.datamodels.Airline;
import com.caltelix.rimowa.network.VolleySingleton;

import java.util.List;

public class AirlineListAdapter extends Adapter {

    /**
     * The list is used as given, not copied, so the caller's later changes appear after a notify
     * call.
     */
    private final List<Airline> airlines;
    private final Context context;
    /**
     * Receives the clicks of this adapter's holders.
     */
    AirlineListClickListener clickListener;

    public AirlineListAdapter(final List<Airline> airlines, final Context context, final AirlineListClickListener clickListener) {
        this.airlines = airlines;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return airlines.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createAirlineHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindAirlineHolder((AirlineListViewHolder) holder, position);
    }

    public void bindAirlineHolder(final AirlineListViewHolder holder, final int position) {
        final Airline airline = airlines.get(position);
        // The ImageLoader comes from the VolleySingleton for this context and is looked up again
        // on every bind.
        final ImageLoader imageLoader = VolleySingleton.getInstance(context).getRequestQueue();
        holder.nameText.setText(airline.getName());
        holder.nameText.setLineSpacing(0f, 1f);
        // Setting the URL on each bind makes a recycled NetworkImageView load the logo of its new
        // airline instead of keeping the old one.
        holder.logoImage.setImageUrl(airline.getLogoLink(), imageLoader);
    }

    /**
     * viewType is not used; every row is inflated from the same layout.
     */
    public AirlineListViewHolder createAirlineHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.list_item_airline, parent, false);
        return new AirlineListViewHolder(this, view);
    }
}
