/*
 * Holds the views of one address row and reports a tap on the whole row to the adapter's listener,
 * with the row's layout position. The seven views are looked up once, when the row is inflated,
 * and AddressAdapter reuses them on every bind.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltelix.rimowa.R;

class AddressViewHolder extends ViewHolder implements View.OnClickListener {

    final AddressAdapter adapter;
    TextView nameText, streetText, extraText, cityText, emailText, phoneText;
    ImageView homeIcon;

    public AddressViewHolder(final AddressAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        nameText = (TextView) view.findViewById(R.id.first_rowTV);
        streetText = (TextView) view.findViewById(R.id.second_rowTV);
        extraText = (TextView) view.findViewById(R.id.third_rowTV);
        cityText = (TextView) view.findViewById(R.id.fourth_rowTV);
        emailText = (TextView) view.findViewById(R.id.fifth_rowTV);
        phoneText = (TextView) view.findViewById(R.id.sixth_rowTV);
        homeIcon = (ImageView) view.findViewById(R.id.home_addressIV);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The listener is read from the adapter at tap time, so it must be non-null by then.
        adapter.listener.onAddressClicked(v, getLayoutPosition());
    }
}
