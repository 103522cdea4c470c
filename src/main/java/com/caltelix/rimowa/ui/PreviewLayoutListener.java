/*
 * Applies the preview fragment's size and padding to its logo view after the container is laid
 * out, then shows a grayscale copy of the stored bitmap. It removes itself before doing the work,
 * so it runs once for each registration.
 */
package com.caltelix.rimowa.ui;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltelix.rimowa.utils.AppUtils;

/**
 * Sizes, pads and fills the logo view once the container is laid out.
 */
class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	 final DisplayPreviewFragment fragment;
	 final  Bitmap bitmap;
	
   PreviewLayoutListener(DisplayPreviewFragment parent, Bitmap logoBitmap)
    {
        fragment = parent;
        bitmap = logoBitmap;
    }

   @Override
   public void onGlobalLayout()
    {
        fragment.containerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The cast requires the logo view to sit in a RelativeLayout; the width and height come
        // from the fragment's arguments.
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)fragment.logoView.getLayoutParams();
        layoutparams.width = fragment.width;
        layoutparams.height = fragment.height;
        fragment.logoView.setLayoutParams(layoutparams);
        // FIT_XY stretches the image to fill the box inside the padding, ignoring its aspect
        // ratio.
        fragment.logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        fragment.logoView.setPadding(fragment.paddingLeft, fragment.paddingTop, fragment.paddingRight, fragment.paddingBottom);
        Bitmap processed = AppUtils.toGrayscale(bitmap);
        fragment.logoView.setImageBitmap(processed);
    }
}
