package com.caltelix.rimowa.ui;

import android.support.v4.app.Fragment;

/**
 * Back-stack name CustomDisplayFragment walks back to. Its callers only read its simple name.
 */
public class InRangeDevicesFragment extends Fragment {
}
