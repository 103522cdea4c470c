/*
 * Holds the name text and header of one bag row; only the header reacts to taps, not the whole
 * row.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltelix.rimowa.R;

public class BagListViewHolder extends ViewHolder implements View.OnClickListener{

    final BagListAdapter adapter;
    public final TextView idText;
    public final LinearLayout headerLayout;

    public BagListViewHolder(final BagListAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        idText = (TextView) view.findViewById(R.id.my_bag_id);
        headerLayout = (LinearLayout) view.findViewById(R.id.my_bag_header);
        headerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Passes the header view itself, whose tag BagListAdapter set to the row position, instead
        // of a position.
        adapter.listener.onBagHeaderClicked(v);
    }
}
