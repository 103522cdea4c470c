package com.caltelix.rimowa.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.BaseActivity;

/**
 * Swapped into outer_frame by ConnectBagFragment.showActivateFragment. Listens for
 * BluetoothAdapter.ACTION_STATE_CHANGED from onCreate until onDestroy.
 */
public class ActivateBluetoothFragment extends android.support.v4.app.Fragment {

    Button rightSwitchButton;

    Button leftSwitchButton;

    /**
     * Registered in onCreate and unregistered in onDestroy. Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so these two calls must stay
     * paired.
     */
    private final BroadcastReceiver stateReceiver = new ActivateBluetoothReceiver(this);

    private boolean activatePending;

    final void onBluetoothReady() {
        // The flag is set before the activity call and never cleared, so every later onResume() repeats
        // goBackImmediately.
        activatePending = true;
        ((BaseActivity) getActivity()).goBackImmediately();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activate_bluetooth, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        getActivity().registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || bluetoothAdapter.isEnabled()) {
        }
        // bluetoothAdapter is null on a device without Bluetooth and is passed on to the listener
        // unchanged. The switch always starts with the left side selected and the off label,
        // whatever the adapter state.
        LinearLayout switchLL = (LinearLayout) view.findViewById(R.id.switchLL);
        leftSwitchButton = (Button) view.findViewById(R.id.switchLeftSideBT);
        rightSwitchButton = (Button) view.findViewById(R.id.switchRightSideBT);
        leftSwitchButton.setSelected(true);
        rightSwitchButton.setText(R.string.btn_switch_off);
        switchLL.setOnClickListener(new BluetoothToggleListener(this, bluetoothAdapter));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activatePending) {
            onBluetoothReady();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(stateReceiver);
    }
}
