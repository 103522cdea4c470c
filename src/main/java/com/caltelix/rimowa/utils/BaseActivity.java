package com.caltelix.rimowa.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * Host activity of the screens: every screen is a fragment in one back stack.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Goes back one screen at once, so the caller sees the new top of the back stack. While the
     * state is saved nothing happens; the callers ask again from their onResume.
     */
    public void goBackImmediately() {
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Goes back one screen.
     */
    public void goBack() {
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStack();
        }
    }
}
