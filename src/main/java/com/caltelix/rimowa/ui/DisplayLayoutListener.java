/*
 * Runs after a layout pass of the container, when measured sizes are known. It binds the display
 * to the item view at the container's height, then narrows the left layout to the width that is
 * left over.
 */
package com.caltelix.rimowa.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.caltelix.rimowa.datamodels.CustomDisplay;
import com.caltelix.rimowa.utils.AppUtils;

/**
 * Once the container is laid out, sizes the display item to the container height
 * and gives the left layout the remaining width.
 */
class DisplayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
    final CreateDisplayFragment fragment;
    final CustomDisplay display;

    DisplayLayoutListener(CreateDisplayFragment parent, CustomDisplay display)
    {
        fragment = parent;
        this.display = display;
    }

    @Override
    public void onGlobalLayout()
    {
        // Removing itself first makes this run once; otherwise each later layout pass would rebind
        // and resize again.
        fragment.containerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int measuredHeight = fragment.containerLayout.getMeasuredHeight();
        fragment.customDisplayItemView.bindDisplay(display, measuredHeight);
        android.view.ViewGroup.LayoutParams layoutparams = fragment.leftLayout.getLayoutParams();
        // The width is the container width minus the rounded scale200 of the height, for example
        // 1080 - round(400.6) = 679.
        layoutparams.width = fragment.containerLayout.getMeasuredWidth() - Math.round(AppUtils.scale200(measuredHeight));
        fragment.leftLayout.setLayoutParams(layoutparams);
    }
}
