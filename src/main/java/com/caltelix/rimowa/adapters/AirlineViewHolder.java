/*
 * Holds the name text and selection icon of one airline row and reports a tap on the row to its
 * listener as the layout position.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltelix.rimowa.R;

public class AirlineViewHolder extends ViewHolder implements View.OnClickListener {
    final TextView nameText;
    /**
     * AirlineAdapter sets this icon's selected state on each bind.
     */
    final ImageView selectedIcon;
    private final AirlineClickListener listener;

    public AirlineViewHolder(final View view, final AirlineClickListener listener) {
        super(view);
        this.listener = listener;
        nameText = (TextView) view.findViewById(R.id.add_airline_button);
        selectedIcon = (ImageView) view.findViewById(R.id.selectionIV);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // With a null listener, a tap does nothing instead of failing.
        if (listener != null) {
            listener.onAirlineSelected(getLayoutPosition());
        }
    }
}
