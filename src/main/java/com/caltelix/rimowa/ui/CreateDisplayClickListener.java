package com.caltelix.rimowa.ui;

import android.view.View;

import com.caltelix.rimowa.R;

/**
 * Buttons of the create screen: the picture button offers the image sources, the save button opens
 * the preview from which the display is saved.
 */
class CreateDisplayClickListener implements View.OnClickListener {

	final CreateDisplayFragment fragment;

	CreateDisplayClickListener(CreateDisplayFragment parent) {
		fragment = parent;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.create_display_pictureBT) {
			fragment.showImageOptions();
		} else {
			fragment.showPreview();
		}
	}
}
