/*
 * Drives the drawer's visual feedback from its slide offset, which runs from 0 when closed to 1
 * when open. It cross-fades the burger and close icons, shrinks the main layout and replays the
 * menu row animation once the drawer is shut. It also records the offset and the open state on the
 * activity.
 */
package com.caltelix.rimowa.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.caltelix.rimowa.R;

/**
 * Listener for side navigation slide event
 */
class DrawerSlideListener implements DrawerLayout.DrawerListener {
    final MainActivity activity;

    DrawerSlideListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // At offset 0, every row view the navigation list currently holds slides 500 pixels in
        // from the right over 350 ms.
        if (slideOffset == 0) {
            for (int i = 0; i < activity.navigationList.getChildCount(); i++) {
                View view = activity.navigationList.getChildAt(i);
                // slide the item in from the right
                TranslateAnimation animation = new TranslateAnimation(500.0f, 0.0f, 0.0f, 0.0f);
                animation.setDuration(350);
                view.startAnimation(animation);
            }
        }

        if (slideOffset == 0) {
            activity.closeIcon.setVisibility(View.GONE);
            activity.burgerIcon.setVisibility(View.VISIBLE);

        } else if (slideOffset == 1) {
            activity.burgerIcon.setVisibility(View.GONE);

        } else {
            activity.burgerIcon.setVisibility(View.VISIBLE);
            activity.closeIcon.setVisibility(View.VISIBLE);
        }

        // Alphas follow the offset: at 0.25 the burger is at 0.75 and the close icon at 0.25.
        activity.burgerIcon.setAlpha(1.0f - slideOffset);
        activity.closeIcon.setAlpha(slideOffset);

        ViewGroup main = (ViewGroup) activity
                .findViewById(R.id.main_layout);

        // The main layout shrinks by up to 4 percent: an offset of 0.5 gives 0.98, and fully open
        // gives 0.96.
        main.setScaleX((float) (1.0 - (slideOffset * 0.04)));
        main.setScaleY((float) (1.0 - (slideOffset * 0.04)));

        activity.dragOffset = slideOffset;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.findViewById(R.id.drawerLL).bringToFront();
        activity.findViewById(R.id.drawerLL).requestLayout();
        activity.drawerOpen = true;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.drawerOpen = false;
    }
}
