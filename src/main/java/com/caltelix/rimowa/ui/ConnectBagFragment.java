/*
 * Searches for a bag device to add. onResume schedules BluetoothCheckRunnable five seconds later.
 * It either swaps in ActivateBluetoothFragment or calls startScanning, which initializes
 * BagDeviceService with this fragment as its callbacks. onBagDevicesInRange acts only while this
 * fragment's entry is the top of the back stack. Empty lists retry and finally show
 * NoDevicesFragment. A list whose first device has a name is handed to MainActivity, and
 * AddBagFragment takes over. Error callbacks map codes to message dialogs or to an
 * enable-Bluetooth prompt.
 */
package com.caltelix.rimowa.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltelix.android.extended.activities.BagDeviceService;
import com.caltelix.android.extended.activities.callbacks.ActivityCallbacks;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.utils.AppUtils;
import com.caltelix.rimowa.utils.BaseActivity;
import com.caltelix.rimowa.utils.ServerSettings;

import java.util.ArrayList;
import java.util.List;

public class ConnectBagFragment extends android.support.v4.app.Fragment implements ActivityCallbacks {
    // Log tag
    private final static String TAG = ConnectBagFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance. The last onCreateView call sets it. The
     * dialog and EnableBluetoothListener read it, and they need a view to have been created first.
     */
    static Context appContext;

    /**
     * Taken from the activity in onCreateView. The result callbacks and dialogs use it, so they
     * assume a view has already been created.
     */
    private android.support.v4.app.FragmentManager fragmentManager;

    ProgressDialog progressDialog;

    /**
     * Starts at 1. In onBagDevicesInRange each empty result raises it to 2, 3, 4 and then 5, with a
     * rescan each time. The fifth empty result shows NoDevicesFragment. Nothing here lowers it again.
     */
    private int scanAttempts = 1;

    /**
     * Replaced on every onResume. onPause removes scanRunnable from this handler, so both fields
     * must come from the same onResume.
     */
    private Handler handler;

    /**
     * The BluetoothCheckRunnable posted by the latest onResume.
     */
    private Runnable scanRunnable;

    /**
     * Registered on appContext by EnableBluetoothListener when the user accepts the
     * enable-Bluetooth dialog.
     */
    final BroadcastReceiver bluetoothStateReceiver = new ConnectBagBluetoothReceiver(this);

    /**
     * Set by markBluetoothPending and checked in onResume.
     */
    private boolean pendingEnable;

    /**
     * Called by BluetoothCheckRunnable when Bluetooth is on, and by onBagDevicesInRange after each
     * early empty result.
     */
    final void startScanning() {
        // A local Handler, separate from the field, so onPause's removeCallbacks does not touch
        // the runnable posted here.
        Handler handler = new Handler();
        ScanPassRunnable runnable = new ScanPassRunnable(this);
        // Even with zero delay the runnable is queued, so it runs after BagDeviceService.init
        // below returns.
        handler.postDelayed(runnable, 0);
        // Uses the static appContext and registers this fragment as the ActivityCallbacks for the
        // results.
        BagDeviceService.init(appContext, this, 2000, ServerSettings.bagTagServiceUrl());
    }

    /**
     * Shown for error 108. It reads the static appContext, so a view must have been created first.
     */
    private void showEnableBluetoothDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(appContext);
        builder.setMessage(appContext.getResources().getString(R.string.error_enable_bluetooth));
        builder.setCancelable(true);
        builder.setPositiveButton(appContext.getResources().getString(R.string.generic_yes), new EnableBluetoothListener(this));
        builder.setNegativeButton(appContext.getResources().getString(R.string.generic_no), new CancelDialogListener(this));
        builder.create().show();
    }

    /**
     * Casts the host to BaseActivity, so this fragment must be hosted by a BaseActivity.
     */
    private void markBluetoothPending() {
        // Never cleared here, so once it is set, every onResume() calls this method again.
        pendingEnable = true;
        ((BaseActivity) this.getActivity()).goBackImmediately();
    }

    /**
     * Adds the change to the back stack, so pressing back returns here, and this fragment's
     * onResume schedules a new Bluetooth check five seconds later.
     */
    final void showActivateFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.outer_frame, new ActivateBluetoothFragment())
                .addToBackStack(ActivateBluetoothFragment.class.getSimpleName()).commit();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Fragment overrides                                                                                           |
    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Written on every view creation, so the most recently created instance decides which
        // Context the static users see.
        appContext = this.getActivity();
        View v = inflater.inflate(R.layout.fragment_connect_bag, container, false);
        // Cached for the callbacks, which may run when the fragment's own manager is not at hand.
        fragmentManager = this.getActivity().getSupportFragmentManager();
        // Created here, but nothing in this class shows or dismisses it.
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setMessage(this.getResources().
                getString(R.string.generic_please_wait));
        // Non-cancelable, so the back key cannot close it.
        progressDialog.setCancelable(false);
        return v;
    }

    /**
     * Handles only request code 8, the value that onError passes to showMessageDialog for codes 61
     * to 63.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8:
                // Any other result code, or any other request code, leaves the fragment unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    if (this.getFragmentManager() != null) {
                        if (this.getFragmentManager() != null) {
                            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                                if (!this.getFragmentManager().getBackStackEntryAt(this.getFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase(MyBagsFragment.class.getSimpleName())) {
                                    markBluetoothPending();
                                }
                            }
                        }
                    }
                }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // ActivityCallbacks implementations                                                                            |
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void onBagDeviceRegistered(com.mirodex.lib.tagble.ResultCode status) {
        // Do nothing

    }

    @Override
    public void onActivationCodeAndSerialNumber(String activationCode, String serialNumber) {
    }

    /**
     * Items are cast to TagDevice. Unlike BagConnectingFragment, any non-empty list takes the
     * success path, and only the first device's name is checked.
     */
    @Override
    public void onBagDevicesInRange(final List items) {
        // Results count only while the name read at the top back-stack entry equals this class's simple name,
        // compared case-insensitively. Otherwise the list is dropped.
        String classLocalName = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        if (classLocalName != null && classLocalName.equalsIgnoreCase(ConnectBagFragment.class.getSimpleName())) {
            // A list of 1 or of 3 items both reach the default branch.
            switch (items.size()) {
                case 0:
                    // No devices found, scan again up to five times
                    if (this.scanAttempts < 5) {
                        this.scanAttempts++;
                        startScanning();
                    } else {
                        // show_new fragment for no devices found
                        fragmentManager.beginTransaction().
                                setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit).
                                replace(R.id.outer_frame, new NoDevicesFragment()).
                                addToBackStack(NoDevicesFragment.class.getSimpleName()).
                                commit();
                        // Runs the NoDevicesFragment transaction at once so it is in place before
                        // further callbacks.
                        fragmentManager.executePendingTransactions();
                    }
                    break;
                default:
                    // Connect bag success
                    if (((com.mirodex.lib.tagble.TagDevice) (items.get(0))).getName() != null) {
                        // A new list receives every scanned device, not only the first, and is
                        // passed to MainActivity.setBleDevices before it is filled.
                        ArrayList tagItems = new ArrayList<>();
                        MainActivity mainActivity = (MainActivity) this.getActivity();
                        MainActivity.setBleDevices(tagItems);
                        tagItems.addAll(items);
                        // Scanning stops before the screen changes.
                        BagDeviceService.stopScanning();
                        // commitAllowingStateLoss does not throw if the activity has already saved
                        // its state. In that case the change can be lost on restore.
                        fragmentManager.beginTransaction().
                                setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit).
                                replace(R.id.outer_frame, new AddBagFragment()).
                                addToBackStack(AddBagFragment.class.getSimpleName()).
                                commitAllowingStateLoss();
                        // Applies the AddBagFragment transaction immediately.
                        fragmentManager.executePendingTransactions();
                    } else {
                        if (this.getFragmentManager() != null) {
                            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                                if (!this.getFragmentManager().getBackStackEntryAt(this.getFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase(MyBagsFragment.class.getSimpleName())) {
                                    markBluetoothPending();
                                }
                            }
                        }
                    }
            }
        }
    }

    @Override
    public void onDemoModeSwitched(boolean success) {
        // The success message is shown for both values of success.
        AppUtils.showMessageDialog(getResources().
                getString(R.string.test_set_demo_mode_successful), View.GONE, null, null, fragmentManager, this, 0);
    }

    @Override
    public void onFirmwareUpgraded(boolean success, String version) {
        // Do nothing

    }

    @Override
    public void onBagDevicePaired(boolean paired) {
        // The keyboard is hidden whether paired is true or false. Only false adds the not-paired
        // message.
        if (!paired) {
            AppUtils.showMessageDialog(getResources().
                    getString(R.string.error_not_paired), View.GONE, null, null, fragmentManager, this, 0);
        }
        AppUtils.hideKeyboard(this.getActivity());
    }

    /**
     * Unlike BagConnectingFragment, no progress dialog is dismissed here. Codes 61, 62 and 63 each
     * show their own message with 8 as the last argument.
     */
    @Override
    public void onError(int errorCode) {
        switch (errorCode) {
            case 61:
                AppUtils.showMessageDialog(getResources().
                        getString(R.string.error_device_not_registered), View.GONE, null, null, this.getActivity().getSupportFragmentManager(), this, 8);
                break;
            case 62:
                AppUtils.showMessageDialog(getResources().
                        getString(R.string.error_device_not_workable_temperature), View.GONE, null, null, this.getActivity().getSupportFragmentManager(), this, 8);
                break;
            case 63:
                AppUtils.showMessageDialog(getResources().
                        getString(R.string.error_device_not_enough_battery), View.GONE, null, null, this.getActivity().getSupportFragmentManager(), this, 8);
                break;
            // Code 108 asks whether to enable Bluetooth. Codes not listed are ignored.
            case 108:
                showEnableBluetoothDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEBagTagSent(com.mirodex.lib.tagble.ResultCode status) {
        // The success message is shown without checking status.
        AppUtils.showMessageDialog(getResources().
                getString(R.string.test_send_bag_tag_successful), View.GONE, null, null, fragmentManager, this, 0);
    }


    // -----------------------------------------------------------------------------------------------------------------
    // ActivityCallbacks Not in use implementations                                                                 |
    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void onHardwareFirmwareVersions(String hardwareVersion, String firmwareVersion) {
        // Do nothing
    }

    @Override
    public void onBagDeviceCustomized(boolean success) {
        // Do nothing
    }

    @Override
    public void onDevicePoweredOff() {
        // Do nothing
    }

    @Override
    public void onFirmwareUpgradeProgress(int progress) {
        // Do nothing
    }

    @Override
    public void setBusy(boolean busy) {
        // Do nothing
    }

    @Override
    public void onFirmwareFilesDownloaded(boolean valid) {
        // Do nothing
    }

    @Override
    public void onPowerOffImageProgress(int progress) {
        // Do nothing
    }

    @Override
    public void onBatteryLevel(int percentage) {
        // Do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new Handler and BluetoothCheckRunnable are made on every onResume() and run after 5000 ms.
        // onPause() removes only the most recent runnable, so the check fires only if onPause() does not come
        // first.
        handler = new Handler();
        scanRunnable = new BluetoothCheckRunnable(this);
        handler.postDelayed(scanRunnable, 5000);
        // Once pendingEnable is set, every later resume goes back again through
        // markBluetoothPending.
        if (pendingEnable) {
            markBluetoothPending();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes only the runnable from the latest onResume, so a check is cancelled when the
        // screen pauses within five seconds.
        handler.removeCallbacks(scanRunnable);
    }
}
