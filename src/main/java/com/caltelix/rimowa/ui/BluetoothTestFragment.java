package com.caltelix.rimowa.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltelix.rimowa.R;

/**
 * The drawer's Bluetooth test screen. Its callers only create it and read its simple name.
 */
public class BluetoothTestFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bluetooth_test, container, false);
    }
}
