package com.caltelix.rimowa.ui;

import android.widget.TextView;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.adapters.CountryViewHolder;

/**
 * Hands the chosen country to the profile form that opened the list, then leaves the list.
 */
class CountrySelectRunnable implements Runnable {
    final CountrySelectFragment fragment;
    final CountryViewHolder holder;

    CountrySelectRunnable(CountrySelectFragment fragment, CountryViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void run() {
        fragment.selectedPosition = holder.getAdapterPosition();
        TextView nameText = (TextView) holder.itemView.findViewById(R.id.select_country_button);
        ((ProfileFragment) fragment.getTargetFragment()).country = nameText.getText().toString();
        CountrySelectFragment.leaveList();
    }
}
