package com.caltelix.rimowa.ui;

import android.view.View;

class PreviewClickListener implements android.view.View.OnClickListener {
	
	final DisplayPreviewFragment fragment;

	PreviewClickListener(DisplayPreviewFragment parent) {
		fragment = parent;
	}

	/**
	 * Saves the display.
	 * @param view the save text view
	 */
	@Override
	public void onClick(View view) {
		// Same path as an explicit saveDisplay() call, so it also sets the repeat flag.
		fragment.saveDisplay();
		
	}
}
