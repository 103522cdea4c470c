/*
 * Lists saved bags by their Bluetooth broadcast name, each with a clickable header. The header
 * listener receives only the clicked view, so the position is carried in the header's tag.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.datamodels.Bag;

import java.util.ArrayList;

public class BagListAdapter extends Adapter {

    private ArrayList<Bag> bags;
    /**
     * Package-private so BagListViewHolder can call it; it is used there without a null check.
     */
    BagHeaderClickListener listener;

    public BagListAdapter(final ArrayList<Bag> bags, final BagHeaderClickListener listener) {
        this.bags = bags;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return bags.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createBagListViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindBag((BagListViewHolder) holder, position);
    }

    public void bindBag(final BagListViewHolder holder, final int position) {
        final Bag bag = bags.get(position);
        holder.idText.setText(bag.getBtBroadcastName());
        holder.idText.setLineSpacing(0f, 1f);
        // Rewritten on every bind because headers are recycled. A listener can read the position
        // back with getTag, for example 3 for the fourth bag.
        holder.headerLayout.setTag(position);
    }

    public BagListViewHolder createBagListViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.list_item_my_bag, parent, false);
        return new BagListViewHolder(this, view);
    }
}
