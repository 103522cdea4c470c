/*
 * Lists the TagDevice objects by name, one row each. The click listener is optional and is set
 * after construction. Each BagViewHolder fetches it from this adapter at tap time, so a listener
 * set after the rows exist still gets their taps.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirodex.lib.tagble.TagDevice;
import com.caltelix.rimowa.R;

import java.util.ArrayList;

public class BagAdapter extends Adapter {

    /**
     * Null until setListener is called; the holder ignores taps that come before that.
     */
    private BagClickListener listener;
    private final ArrayList<TagDevice> bags;

    public BagAdapter(final ArrayList<TagDevice> bags) {
        this.bags = bags;
    }

    final BagClickListener getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        return bags.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createBagViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindBag((BagViewHolder) holder, position);
    }

    public void bindBag(final BagViewHolder holder, final int position) {
        final TagDevice bag = bags.get(position);
        holder.nameText.setText(bag.getName());
    }

    public void setListener(BagClickListener listener) {
        this.listener = listener;
    }

    public BagViewHolder createBagViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.list_item_new_bag, parent, false);
        // The adapter is passed twice, once for each of the holder's two adapter fields; the tap
        // path uses the second.
        return new BagViewHolder(this, view, this);
    }
}
