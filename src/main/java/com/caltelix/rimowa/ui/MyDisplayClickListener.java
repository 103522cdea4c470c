/*
 * Opens the saved-displays screen: sets the shared static animateTransition flag, then asks
 * MainActivity to show LoadDisplayFragment by simple class name, passing that flag.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

import com.caltelix.rimowa.activities.MainActivity;

class MyDisplayClickListener implements android.view.View.OnClickListener {
	
	final DisplayPageFragment fragment;

	MyDisplayClickListener(DisplayPageFragment parent) {
		
		fragment = parent;
	}

	@Override
	public void onClick(View view) {
		TransitionFlags.animateTransition = true;
		((MainActivity)fragment.getActivity()).showScreen(LoadDisplayFragment.class.getSimpleName(), TransitionFlags.animateTransition);
	}

}
