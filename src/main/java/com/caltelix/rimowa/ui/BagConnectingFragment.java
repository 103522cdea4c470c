/*
 * Sends a fixed set of flight tag data to a bag device from the screen shown after a bag is
 * connected. The try-out button fills a fresh FlightTagData and then either registers it directly
 * or scans for a nearby device. Scan results arrive in onBagDevicesInRange. An empty list rescans
 * until the attempt count reaches 5. Exactly one named device receives the tag through
 * BagDeviceService.sendEBagTag, and two or more show a message. One progress dialog opens in
 * startScan and closes in the result and error callbacks. The other button opens AirlinesFragment,
 * and error 108 offers to switch Bluetooth on.
 */
package com.caltelix.rimowa.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.caltelix.android.extended.activities.BagDeviceService;
import com.caltelix.android.extended.activities.FlightTagData;
import com.caltelix.android.extended.activities.TagInfo;
import com.caltelix.android.extended.activities.callbacks.ActivityCallbacks;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.AppUtils;
import com.caltelix.rimowa.utils.ServerSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple fragment subclass.
 */
public class BagConnectingFragment extends android.support.v4.app.Fragment implements ActivityCallbacks {

    /**
     * Log tag
     */
    private final static String TAG = BagConnectingFragment.class.getSimpleName();

    /**
     * Static and shared by every instance, and set by the last onCreateView call.
     * startScan and showEnableBluetoothDialog depend on it.
     */
    static Context appContext;

    /**
     * Read from the arguments in onCreateView. TryOutClickListener passes it to
     * AppUtils.isBagDeviceCode to choose between scanning and direct registration.
     */
    String bagName;

    /**
     * Replaced with a new instance before every configureBagDevice call, because that method
     * writes into whatever object is here.
     */
    FlightTagData bagDevice;

    /**
     * Always this fragment, set in onCreateView. TryOutClickListener passes it to
     * BagDeviceService.registerEBagTag as the callback target.
     */
    ActivityCallbacks scanListener;

    /**
     * Created in onCreateView and made non-cancelable, so the back key cannot close it while a
     * scan is running.
     */
    ProgressDialog progressDialog;

    /**
     * Defaults to 0. TryOutClickListener sets it to 1 before each try. Empty results then take it
     * through 2, 3, 4 and 5, each starting one more scan; the empty result of the scan at 5 shows
     * the no-devices message.
     */
    int scanAttempts;

    /**
     * Registered on appContext by BagEnableBluetoothListener when the user agrees to enable
     * Bluetooth.
     */
    final BroadcastReceiver bluetoothStateReceiver = new BagConnectingBluetoothReceiver(this);

    // --------------------------------------------------------------------------------------------
    // Fragment implementations                                                                  |
    // --------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Stored in the static field so that startScan and the enable dialog can reach a Context
        // from listener callbacks.
        appContext = this.getActivity();
        // Set before the buttons get their listeners, so a click never sees a null callback
        // target.
        scanListener = this;
        // The bundle from getArguments() must hold "BAG_NAME". TryOutClickListener checks this name to decide
        // between scanning and direct registration.
        bagName = this.getArguments().getString("BAG_NAME");
        // The layout must contain button_check_airlines and button_try_out, or the findViewById
        // results below are null.
        View v = inflater.inflate(R.layout.fragment_connect_bag_succesful, container, false);

        Button checkAirlines = (Button) v.findViewById(R.id.button_check_airlines);
        checkAirlines.setOnClickListener(new CheckAirlinesClickListener(this));

        Button tryOut = (Button) v.findViewById(R.id.button_try_out);
        tryOut.setOnClickListener(new TryOutClickListener(this));

        // Built once per view and reused by every scan, so showing and dismissing always act on
        // the same dialog.
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setMessage(this.getResources().
                getString(R.string.generic_please_wait));
        progressDialog.setCancelable(false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up in the activity's view hierarchy, not in the fragment's own view, so the
        // activity layout must already contain titleCongratulations.
        TextView title = (TextView) this.getActivity().findViewById(R.id.titleCongratulations);
        int flag = title.getPaintFlags();

        title.setPaintFlags(flag);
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
        // Do nothing

    }

    /**
     * Handles the device list for one scan. Items are cast to TagDevice, and only the list size
     * picks the branch: for example, 0 rescans, 1 sends the tag and 3 shows the multiple-devices
     * message.
     */
    @Override
    public void onBagDevicesInRange(final List items) {

        android.support.v4.app.FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        switch (items.size()) {
            case 0:
                // No devices found, scan again until the fifth attempt
                if (scanAttempts != 5) {
                    scanAttempts++;
                    startScan();
                } else {
                    AppUtils.dismissProgressDialog(this.progressDialog);
                    AppUtils.showMessageDialog(getResources().
                            getString(R.string.test_no_devices_inRange).
                            toUpperCase(), View.GONE, null, null, fragmentManager, this, 0);

                }
                break;
            // With exactly one device, the tag is sent only when that device reports a name.
            // Otherwise the dialog closes and nothing is sent.
            case 1:
                // Connect bag success
                if (((com.mirodex.lib.tagble.TagDevice) (items.get(0))).getName() != null) {
                    bagDevice = new FlightTagData();
                    configureBagDevice();
                    // This fragment is the callback target, so onEBagTagSent or onError will close
                    // the progress dialog.
                    BagDeviceService.sendEBagTag(((com.mirodex.lib.tagble.TagDevice) (items.get(0))).getDevice(), bagDevice, this);
                } else {
                    // Error happens
                    AppUtils.dismissProgressDialog(this.progressDialog);
                }
                break;
            // Two or more devices are treated as ambiguous: no tag is sent and the user is asked
            // to try again.
            default:
                AppUtils.dismissProgressDialog(this.progressDialog);
                AppUtils.showMessageDialog(getResources().
                        getString(R.string.test_multiple_devices_inRange).
                        toUpperCase(), View.GONE, null, null, fragmentManager, this, 0);

        }
    }

    /***
     * Configure bag device
     *
     */
    final void configureBagDevice() {
        // Overwrites the fields of the current bagDevice with fixed literal values. Callers must
        // assign a new FlightTagData first, as TryOutClickListener and the single-device branch
        // do.
        bagDevice.setBagTagId("0099000517");
        bagDevice.setHasPriorityType(true);
        bagDevice.setPriorityType("PRIORITY");
        bagDevice.setIsInsideEU(true);
        bagDevice.setFileKey("3GLBE3");
        bagDevice.setPassengerName("DOE/JOHN MR");
        bagDevice.setFlightDestination("GIG");
        bagDevice.setFlightNumber("XX 8054");
        bagDevice.setFlightDate("31DEC");
        // No airline logo is attached to the tag.
        bagDevice.setAirLineLogoId(null);

        // The first route entry. Together with the next one it builds the two-entry route list
        // stored on the tag.
        TagInfo tagInfo1 = new TagInfo();
        tagInfo1.airport = "GRU";
        tagInfo1.flightNumber = "XX 8080";
        tagInfo1.flightDate = "30DEC";
        tagInfo1.extra = "1";

        // The second route entry leaves extra as null, unlike the first.
        TagInfo tagInfo2 = new TagInfo();
        tagInfo2.airport = "FRA";
        tagInfo2.flightNumber = "XX 8060";
        tagInfo2.flightDate = "30DEC";
        tagInfo2.extra = null;

        ArrayList<TagInfo> tagInfos = new ArrayList<>();
        tagInfos.add(tagInfo1);
        tagInfos.add(tagInfo2);

        // Route order follows insertion order: the first entry comes before the second.
        bagDevice.setRoutes(tagInfos);
    }

    /**
     * Closes the dialog for both values of success.
     */
    @Override
    public void onDemoModeSwitched(boolean success) {
        AppUtils.dismissProgressDialog(this.progressDialog);
    }

    @Override
    public void onFirmwareUpgraded(boolean success, String version) {
        // Do nothing
    }

    /**
     * The not-paired dialog uses getFragmentManager() rather than the activity's manager. The
     * keyboard is hidden in both cases.
     */
    @Override
    public void onBagDevicePaired(boolean paired) {
        if (!paired) {
            AppUtils.showMessageDialog(getResources().
                    getString(R.string.error_not_paired), View.GONE, null, null, getFragmentManager(), this, 0);

        }
        AppUtils.hideKeyboard(this.getActivity());
    }

    /**
     * Dismisses the progress dialog for every code, including codes that show nothing, so any
     * error ends the waiting state.
     */
    @Override
    public void onError(int errorCode) {
        AppUtils.dismissProgressDialog(this.progressDialog);
        switch (errorCode) {
            // Codes 61, 62 and 63 each show their own string resource and pass 8 as the last
            // argument instead of 0.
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

            // Code 108 offers to enable Bluetooth rather than showing a plain message.
            case 108:
                showEnableBluetoothDialog();
                break;

            // Any other code is ignored apart from the dismissal above.
            default:
                break;
        }
    }

    private void showEnableBluetoothDialog() {
        // Built on the static appContext, so onCreateView must have run before error 108 can
        // arrive.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(appContext);
        builder.setMessage(appContext.getResources().getString(R.string.error_enable_bluetooth));
        builder.setCancelable(true);
        // The "yes" path registers bluetoothStateReceiver and enables the default adapter.
        builder.setPositiveButton(appContext.getResources().getString(R.string.generic_yes), new BagEnableBluetoothListener(this));
        // The "no" path only cancels the dialog.
        builder.setNegativeButton(appContext.getResources().getString(R.string.generic_no), new BagCancelDialogListener(this));
        builder.create().show();
    }

    /**
     * Closes the dialog whatever status is reported.
     */
    @Override
    public void onEBagTagSent(com.mirodex.lib.tagble.ResultCode status) {
        AppUtils.dismissProgressDialog(this.progressDialog);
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

    final void startScan() {
        // The dialog opened here is closed only by onBagDevicesInRange, onDemoModeSwitched, onError
        // or onEBagTagSent. A successful single-device send leaves it open until one of those is
        // called.
        AppUtils.showProgressDialog(this.progressDialog, appContext);
        // The Handler binds to the calling thread's Looper, which is the main thread when
        // startScan comes from a click or a callback there.
        Handler handler = new Handler();
        BagScanPassRunnable runnable = new BagScanPassRunnable(this);
        // Even with a zero delay the runnable is queued, so it runs after BagDeviceService.init
        // below has returned.
        handler.postDelayed(runnable, 0);
        // Passes this fragment as the ActivityCallbacks for the scan. 2000 and the service URL
        // from ServerSettings are handed over unchanged.
        BagDeviceService.init(appContext, this, 2000, ServerSettings.bagTagServiceUrl());
    }
}
