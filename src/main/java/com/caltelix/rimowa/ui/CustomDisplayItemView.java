package com.caltelix.rimowa.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltelix.rimowa.datamodels.CustomDisplay;
import com.caltelix.rimowa.utils.AppUtils;

/**
 * Shows one display in the proportions of the bag's screen.
 */
public class CustomDisplayItemView extends ImageView {

	public CustomDisplayItemView(Context context) {
		super(context);
	}

	public CustomDisplayItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sizes the view to the given height and the display width for it, and shows the display's
	 * picture. A display without a picture leaves the view empty.
	 */
	public void bindDisplay(CustomDisplay display, int height) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = Math.round(AppUtils.scale200(height));
		setLayoutParams(layoutParams);
		Bitmap bitmap = null;
		if (display != null && display.getImage() != null) {
			byte[] bytes = Base64.decode(display.getImage(), Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		setImageBitmap(bitmap);
	}
}
