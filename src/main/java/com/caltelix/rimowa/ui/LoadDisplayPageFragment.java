/*
 * Builds one page of the pager. The add tile is shown only when IS_FIRST is set, and each of the
 * three item views either binds the display stored under its "item" key or is hidden.
 */
package com.caltelix.rimowa.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.datamodels.CustomDisplay;

/**
 * One page of the saved displays: up to three displays given as "item0" to "item2", after the add
 * tile when IS_FIRST is set.
 */
public class LoadDisplayPageFragment extends Fragment {

	private static final int[] ITEM_VIEWS = {R.id.load_display_item0IV, R.id.load_display_item1IV, R.id.load_display_item2IV};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_load_display2, container, false);
		Bundle bundle = getArguments();
		View addView = v.findViewById(R.id.load_display_addBT);
		// GONE takes the tile out of the layout, so the display items move up into its place.
		addView.setVisibility(bundle.getBoolean("IS_FIRST") ? View.VISIBLE : View.GONE);
		addView.setOnClickListener(new AddDisplayClickListener(this));
		for (int i = 0; i < ITEM_VIEWS.length; i++) {
			CustomDisplayItemView itemView = (CustomDisplayItemView) v.findViewById(ITEM_VIEWS[i]);
			CustomDisplay display = (CustomDisplay) bundle.getSerializable("item" + i);
			// A key missing from the bundle gives null, which is how the last page hides its
			// unused slots.
			if (display == null) {
				itemView.setVisibility(View.GONE);
			} else {
				// getDimension gives pixels as a float, which is cut to an int. bindDisplay
				// derives the width from this height.
				itemView.bindDisplay(display, (int) getResources().getDimension(R.dimen.load_display_item_height));
			}
		}
		return v;
	}
}
