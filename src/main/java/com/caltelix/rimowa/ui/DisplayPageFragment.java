/*
 * Builds the display landing page from a blurred background image and two buttons. Each button
 * gets a listener holding this fragment, which asks the main activity to show either the
 * create-display screen or the saved-displays screen. When the parent fragment is being removed,
 * the exit animation keeps this fragment fully opaque instead of using the default.
 */
package com.caltelix.rimowa.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.caltelix.rimowa.R;

/**
 * Fragment offering to create a new display or to open the saved displays.
 *
 */
public class DisplayPageFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View displayPageRelativeLayout = layoutInflater.inflate(R.layout.fragment_display_page, container, false);
		
		ImageView displayPageIV = (ImageView) displayPageRelativeLayout.findViewById(R.id.display_pageIV);
		
		Bitmap blurredBitmap;
		try {
			// The resource is decoded and passed to ImageBlur.blur with 45. If either step runs
			// out of memory, the catch decodes the resource again and shows it without blurring.
			blurredBitmap = ImageBlur.blur(BitmapFactory.decodeResource(getResources(), R.drawable.mydisplays_background), 45);
		} catch (OutOfMemoryError e) {
			// fall back to the unprocessed background
			blurredBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mydisplays_background);
			Log.v("error", e.toString());
		}
		displayPageIV.setImageBitmap(blurredBitmap);
		Button createNewDisplay = (Button) displayPageRelativeLayout.findViewById(R.id.new_displayBT);
		// Both listeners keep a reference to this fragment, so they can reach its activity when
		// clicked.
		createNewDisplay.setOnClickListener(new NewDisplayClickListener(this));
		Button loadDisplay = (Button) displayPageRelativeLayout.findViewById(R.id.my_displayBT);
		loadDisplay.setOnClickListener(new MyDisplayClickListener(this));
		
		return displayPageRelativeLayout;
	}
	
	/**
	 * Keeps this fragment visible while its parent fragment is being removed.
	 * @return Animation instance to show on the screen for the supplied parameters.
	 */
	@Override
	public Animation onCreateAnimation(int transt, boolean enter, int nextAnim) {
		Animation animation = null;
		Fragment parentFragment = getParentFragment();
		// This applies only on exit while a non-null parent is removing. Alpha stays at 1 from
		// start to end for 350 ms, so the view stays shown for that time instead of vanishing with
		// its parent. Every other case falls back to the superclass result, which may be null.
		if (!enter && parentFragment != null && parentFragment.isRemoving()) {
			animation = new AlphaAnimation(1f, 1f);
			animation.setDuration(350);
		} else {
			animation = super.onCreateAnimation(transt, enter, nextAnim);
		}
		return animation;
	}
}
