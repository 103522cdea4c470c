/*
 * Holds the name text of one bag row and reports a tap on the whole row, as the layout position,
 * to the listener of BagAdapter.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.caltelix.rimowa.R;

public class BagViewHolder extends ViewHolder implements View.OnClickListener {
    public final TextView nameText;
    final BagAdapter adapter;
    private final BagAdapter bagAdapter;

    public BagViewHolder(final BagAdapter adapter, final View view, final BagAdapter bagAdapter) {
        super(view);
        this.adapter = adapter;
        this.itemView.setOnClickListener(this);
        nameText = (TextView) view.findViewById(R.id.newBagTV);
        this.bagAdapter = bagAdapter;
    }

    @Override
    public void onClick(final View v) {
        // Looked up on each tap, so it follows later setListener calls; when it is null, no one is
        // told of the tap.
        final BagClickListener listener = bagAdapter.getListener();
        if (listener != null) {
            listener.onBagClicked(getLayoutPosition());
        }
    }
}
