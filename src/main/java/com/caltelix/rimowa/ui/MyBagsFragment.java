package com.caltelix.rimowa.ui;

import android.support.v4.app.Fragment;

/**
 * Placeholder so the navigation can open this screen; the part that owns the screen replaces it.
 */
public class MyBagsFragment extends Fragment {
}
