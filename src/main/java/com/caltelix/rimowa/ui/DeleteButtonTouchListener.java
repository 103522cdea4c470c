/*
 * Gives the delete-account button a pressed look by swapping its right-hand icon, text colour and
 * background on touch down, and restores them on touch up or cancel. Each state has two paths
 * chosen by API level: up to KitKat the drawables come from ResourcesCompat, and above it from the
 * two-argument Resources.getDrawable with a null theme. Because onTouch always returns false, the
 * button's own touch handling still runs, so taps still reach its click listener.
 */
package com.caltelix.rimowa.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.MotionEvent;
import android.view.View;

import com.caltelix.rimowa.R;

class DeleteButtonTouchListener implements View.OnTouchListener {
    final ProfileFragment form;

    DeleteButtonTouchListener(ProfileFragment form) {
        this.form = form;
    }

    /**
     * The annotation covers the two-argument getDrawable calls, which the SDK_INT check lets run
     * only above KitKat.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Pressed look: the delete_bag icon on the right, textNegativ text and the
            // button_inverted_normal background.
            case MotionEvent.ACTION_DOWN: {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    form.deleteAccountButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ResourcesCompat.getDrawable(form.getResources(), R.drawable.delete_bag, null), null);
                    form.deleteAccountButton.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                    ));
                    form.deleteAccountButton.setBackground(ResourcesCompat.getDrawable(form.getResources(),
                            R.drawable.button_inverted_normal, null));
                } else {
                    form.deleteAccountButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            form.getResources().getDrawable(R.drawable.delete_bag, null), null);
                    form.deleteAccountButton.setTextColor(ContextCompat.getColor(form.context, R.color.textNegativ
                    ));
                    form.deleteAccountButton.setBackground(
                            form.getResources().getDrawable(R.drawable.button_inverted_normal, null));
                }
                break;
            }
            // Up and cancel share one branch, so the idle look also comes back when a parent takes
            // over the gesture and no up event arrives.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Idle look: the profile_delete icon, interaction-coloured text and the
                // button_inverted_selector background.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    form.deleteAccountButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ResourcesCompat.getDrawable(form.getResources(), R.drawable.profile_delete, null), null);
                    form.deleteAccountButton.setTextColor(ContextCompat.getColor(form.context, R.color.interaction
                    ));
                    form.deleteAccountButton.setBackground(
                            ResourcesCompat.getDrawable(form.getResources(), R.drawable.button_inverted_selector, null));
                } else {
                    form.deleteAccountButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            form.getResources().getDrawable(R.drawable.profile_delete, null), null);
                    form.deleteAccountButton.setTextColor(ContextCompat.getColor(form.context, R.color.interaction
                    ));
                    form.deleteAccountButton.setBackground(
                            form.getResources().getDrawable(R.drawable.button_inverted_selector, null));
                }
                break;
            }
        }
        return false;
    }
}
