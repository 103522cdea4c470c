/*
 * Searches for one bag device by name and sends it a display image file. The fragment arguments
 * supply the name and the file, and onViewCreated resets the bag service and starts a search.
 * startDeviceSearch checks coarse location permission first; once permission is there, it
 * initialises BagDeviceService with this fragment as the callback target. Results come back
 * through the ActivityCallbacks methods: onBagDevicesInRange picks the matching device and starts
 * the send, onPowerOffImageProgress moves the progress bar, and onBagDeviceCustomized or onError
 * show dialogs. Dialog answers return through onActivityResult by request code, and a granted
 * permission resumes the step stored in pendingAction.
 */
package com.caltelix.rimowa.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltelix.android.extended.activities.BagDeviceService;
import com.caltelix.android.extended.activities.callbacks.ActivityCallbacks;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.AppUtils;
import com.caltelix.rimowa.utils.BaseActivity;
import com.caltelix.rimowa.utils.ServerSettings;

import java.io.File;
import java.util.List;

/**
 * Implements ActivityCallbacks so that BagDeviceService results reach this screen. Callbacks this
 * screen has no use for have empty bodies.
 */
public class CustomDisplayFragment extends Fragment implements ActivityCallbacks {
	/**
	 * customBagSet holds the last onBagDeviceCustomized result. Error 131 clears deviceAvailable
	 * and view setup sets it again. retryOnResume makes onResume go back.
	 */
	private boolean deviceAvailable, customBagSet = false, useCustomAnimation, retryOnResume;
	
	/**
	 * Compared with each found device's name in onBagDevicesInRange. It comes from the
	 * BAG_DEVICE_NAME argument.
	 */
	private String bagDeviceName;
	/**
	 * The image passed to both sendPowerOffImage calls. It comes from the DISPLAY_TO_SEND
	 * argument.
	 */
	private File displayFile;
	
	private ProgressBar progressBar;
	private TextView titleText;
	private FrameLayout frameLayout;
	
	/**
	 * Set in onCreateView. CustomDisplayEnableBluetoothListener also reads it to register the
	 * Bluetooth receiver.
	 */
	Context context;
	/**
	 * The activity's support fragment manager. It is used to show dialogs and to walk the back
	 * stack for request code 9.
	 */
	private FragmentManager fragmentManager;
	
	/**
	 * The step to resume after the location permission result. This class sets it to 1 in
	 * startDeviceSearch, and to 5 or 6 in onBagDevicesInRange.
	 */
	int pendingAction;
	
	
	public CustomDisplayFragment(){
		// empty
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_send_custom_display, container, false);
	
		// When the bundle is null, bagDeviceName and displayFile stay null, so no found device
		// name can match in onBagDevicesInRange.
		Bundle bundle = getArguments();
		if(bundle!=null){
			bagDeviceName = bundle.getString("BAG_DEVICE_NAME");
			displayFile = (File) bundle.getSerializable("DISPLAY_TO_SEND");
		}
		
		context = getContext();
		// The dialogs use the activity's manager, while the back-stack checks in onError and
		// onActivityResult call getFragmentManager(), the manager this fragment belongs to.
		fragmentManager = getActivity().getSupportFragmentManager();
		
		progressBar = (ProgressBar) v.findViewById(R.id.circular_progressbar);
		titleText = (TextView) v.findViewById(R.id.titleTV);
		frameLayout = (FrameLayout) v.findViewById(R.id.frame_left_bit);
		
		return v;
	}
	
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		
		Animation anim;
		// The flag works once: when it is set, a single transition uses the pop animation and the
		// flag is cleared, so the next transition falls back to the default.
		if(useCustomAnimation){
			useCustomAnimation = false;
			anim = AppUtils.getPopAnimation(enter,getContext());
			
		} else {
			anim = super.onCreateAnimation(transit, enter, nextAnim);
		}
		
		return anim;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// deviceAvailable is set again on every new view so that a later error 104 can go back.
		// The service is reset before startDeviceSearch initialises it.
		deviceAvailable = true;
		useCustomAnimation = false;
		AppUtils.resetBagService();
		startDeviceSearch();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// requestBack sets this flag and it is not cleared here, so once it is true every onResume call
		// goes back again.
		if(retryOnResume){
			requestBack();
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was not
		// registered. Here that happens unless the Yes button of the Bluetooth dialog was pressed,
		// and the exception is only logged.
		if(bluetoothStateReceiver!=null){
			try{
				context.unregisterReceiver(bluetoothStateReceiver);
			}catch(IllegalArgumentException e){
				Log.e("StaggeredGridLayoutManager", e.toString());
			}
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes match those passed to AppUtils.showMessageDialog in this class. Code 0 comes from
		// the not-paired, not-found and nothing-in-range dialogs, code 2 from the permission and
		// error 103 dialogs, code 8 from errors 61 to 63, code 9 from a successful send and code
		// 10 from a failed one.
		switch (requestCode) {
			case 0: // dialog "try again" or "cancel"
				if(resultCode==Activity.RESULT_OK){ // try again
					startDeviceSearch();
				} else {
					requestBack();
				}
				break;
			
			case 2: // error no permission
				// OK goes back. Any other result keeps the screen open.
				if (resultCode == Activity.RESULT_OK) {
					if(getFragmentManager()!=null)
						if(getFragmentManager() != null){
							requestBack();
						}
				}
				break;
				
			case 8: // dialog message positive result
				if (resultCode == Activity.RESULT_OK) {
					if(getFragmentManager()!=null)
						if(getFragmentManager() != null){
							// Each round reads only the top entry. If it is not MyBagsFragment,
							// the screen goes back once and the loop stops; if it is, every round
							// finds the same name and nothing happens.
							for(int i=0; i<fragmentManager.getBackStackEntryCount(); i++){
								String str = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1).getName();
								if(!str.equalsIgnoreCase(MyBagsFragment.class.getSimpleName())){
									// Going back runs later, so the top entry read here stays the
									// same and every further round would leave one more screen.
									requestBack();
									break;
								}
							}
						}
				} 
				break;
				
			case 9: // dialog message positive result
				if (resultCode == Activity.RESULT_OK) {
					if (getFragmentManager() != null) {
						
						// The left frame is hidden before the back stack is popped.
						if(frameLayout!=null){
							frameLayout.setVisibility(View.GONE);
						}
						
						
						if(getFragmentManager() != null){
							// Searches from the top for the nearest InRangeDevicesFragment or
							// CustomDisplayFragment entry and pops it with everything above it;
							// flag 1 is POP_BACK_STACK_INCLUSIVE. Example: with the stack
							// MyBagsFragment, InRangeDevicesFragment, CustomDisplayFragment, i=2
							// matches first, so only the top entry pops.
							// executePendingTransactions applies the pop at once.
							for(int i=fragmentManager.getBackStackEntryCount()-1; i>=0; i--){
								BackStackEntry fe = fragmentManager.getBackStackEntryAt(i);
								String str = fe.getName();
								if(str.equalsIgnoreCase(InRangeDevicesFragment.class.getSimpleName()) ||
										str.equalsIgnoreCase(CustomDisplayFragment.class.getSimpleName())){
									fragmentManager.popBackStack(fe.getId(), 1);
									fragmentManager.executePendingTransactions();
									break;
								}
							}
						}
					}
				}
				break;
			
			case 10: // retry dialog
				if(resultCode==Activity.RESULT_OK){ // try again
					startDeviceSearch();
				} else {
					requestBack();
				}
				break;
		}
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 99:
				// A denied request, or a cancelled one with an empty grantResults, shows the
				// no-permission dialog with code 2, and its OK goes back.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					AppUtils.showMessageDialog(getResources().getString(R.string.error_no_ble_permission_context), View.GONE, null,
							null, fragmentManager, this, 2);
				} else {
					Log.d("StaggeredGridLayoutManager", "Permission Granted");
				
					// Resume the step recorded before the permission request: 1 restarts the
					// search (5 and 6 search again to send), 3 powers the device off.
					switch (pendingAction) {
						case 5:
						case 6:
						case 1:
							titleText.setText(getResources().getString(R.string.my_bags_firmware_searching_device));
							Handler handler = new Handler();
							// SearchDelayRunnable's run() has an empty body, so the init call
							// below is what starts the search again.
							handler.postDelayed(new SearchDelayRunnable(this), 0);
							BagDeviceService.init(context, this, 10000, ServerSettings.serviceUrl());
							break;
						case 3:
							BagDeviceService.sendPowerOff(this, 50);
							break;
					}
				}
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Runtime permissions exist only from API 23 (M), and no request is made below it. The answer
	 * arrives in onRequestPermissionsResult with code 99.
	 */
	final void requestLocationPermission(){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
		}
	}
	
	
	// starts searching for the bag device
	void startDeviceSearch(){
		// show search message
		titleText.setText(getResources().getString(R.string.my_bags_firmware_searching_device));
		
		// Clear any progress that onPowerOffImageProgress set during an earlier attempt.
		progressBar.setProgress(0);
		 // check permissions first
		if(!AppUtils.hasCoarseLocationPermission(context)){
			// With code 1, a granted permission restarts the search from
			// onRequestPermissionsResult.
			pendingAction = 1;
			requestLocationPermission();
			
		}else{
			Handler handler = new Handler();
			// SendDelayRunnable's run() has an empty body, so nothing happens beyond the post
			// itself.
			handler.postDelayed(new SendDelayRunnable(this), 0);
			// Passes this fragment as the callback target, together with the service URL from
			// ServerSettings.
			BagDeviceService.init(context, this, 10000, ServerSettings.serviceUrl());
		}
	}
	
	
	@Override
	public void onBagDevicePaired(boolean paired) {
		// A failed pairing shows a dialog with code 0, whose answer either searches again or goes
		// back. The keyboard is hidden in both cases.
		if (!paired) {
			AppUtils.showMessageDialog(getResources().getString(R.string.error_not_paired), View.GONE, null, null, fragmentManager, this, 0);
		}
		
		AppUtils.hideKeyboard(getActivity());
	}
	
	
	/**
	 * Registered in CustomDisplayEnableBluetoothListener and unregistered in onPause().
	 */
	final BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);
	
	
	/**
	 * Shown for error 108. Yes registers the state receiver and enables the adapter, and No goes
	 * back through RetryCancelListener. Because the dialog is cancelable, back or an outside touch
	 * closes it without running either listener.
	 */
	private void showBluetoothDialog() {
		android.support.v7.app.AlertDialog.Builder pdUtils = new android.support.v7.app.AlertDialog.Builder(context);
		pdUtils.setMessage(context.getResources().getString(R.string.error_enable_bluetooth));
		pdUtils.setCancelable(true);
		
		pdUtils.setPositiveButton(context.getResources().getString(R.string.generic_yes), new CustomDisplayEnableBluetoothListener(this));
		pdUtils.setNegativeButton(context.getResources().getString(R.string.generic_no), new RetryCancelListener(this));
		
		pdUtils.create().show();
	}
	
	
	/**
	 * Leaves this screen through BaseActivity.goBack. The hosting activity must be a BaseActivity,
	 * or the cast throws ClassCastException.
	 */
	final void requestBack(){
		// The flag is set first so that a later onResume call on this fragment also goes back.
		retryOnResume = true;
		((BaseActivity)getActivity()).goBack();
	}
	
	
	// to show errors
	@Override
	public void onError(int error) {
		Log.d("StaggeredGridLayoutManager", "error: " + error);
		// Codes 61, 62 and 63 show a message with code 8, and 103 shows one with code 2. Codes not
		// listed here are only logged.
		switch (error) {
			case 61:
				AppUtils.showMessageDialog(getResources().getString(R.string.error_device_not_registered), View.GONE, null, null,
						this.getActivity().getSupportFragmentManager(), this, 8);
				break;
			case 62:
				AppUtils.showMessageDialog(getResources().getString(R.string.error_device_not_workable_temperature), View.GONE, null,
						null, this.getActivity().getSupportFragmentManager(), this, 8);
				break;
			case 63:
				AppUtils.showMessageDialog(getResources().getString(R.string.error_device_not_enough_battery), View.GONE, null,
						null, this.getActivity().getSupportFragmentManager(), this, 8);
				break;
			case 103:
				AppUtils.showMessageDialog(getResources().getString(R.string.error_custom_bag_device), View.GONE, null,
						null, this.getActivity().getSupportFragmentManager(), this, 2);
				break;
				
				
			case 104:
				Log.d("StaggeredGridLayoutManager", "ERR BLE DISCONNECTED");
				// Goes back only when this screen is on top of the back stack, error 131 has not
				// cleared deviceAvailable, and no customization has succeeded yet.
				if(getFragmentManager()!=null)
					if(getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1).getName().equalsIgnoreCase(CustomDisplayFragment.class.getSimpleName())){
						if(deviceAvailable && !customBagSet){
							requestBack();
						}
					}
				break;
				
			case 131: // device not available
				// Cleared first so that a following 104 does not go back a second time.
				deviceAvailable = false;
				if(getFragmentManager()!=null){
					if(getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1).getName().equalsIgnoreCase(CustomDisplayFragment.class.getSimpleName())){
						requestBack();
					}
					// The not-found dialog with code 0 is shown whether or not the screen went
					// back.
					AppUtils.showMessageDialog(getResources().getString(R.string.error_device_not_found_device), View.GONE, null,
							null, getFragmentManager(), this, 0);
				}
				break;
				
			case 108:
				showBluetoothDialog();
				break;
		}
	}
	
	
	@Override
	public void onBagDeviceCustomized(boolean success) {
		// Stored so that a disconnect (error 104) after a successful send does not leave the
		// screen.
		customBagSet = success;
		
		// Success shows a message with code 9, whose OK pops back past the device screens. Failure
		// shows retry and cancel with code 10.
		if(success == true){
			AppUtils.showMessageDialog(getResources().getString(R.string.my_bags_custom_bag_device_successful), View.GONE, null, null,  // O.K. Callback 9 in onActivityResult()
					fragmentManager, this, 9);
		}else{
			AppUtils.showMessageDialog(getResources().getString(R.string.error_technical_issues_profile), View.VISIBLE, getResources().getString(R.string.register_bag_retry),
					getResources().getString(R.string.generic_cancel), fragmentManager, this, 10); // callback 10 in onActivityResult()
		}
	}
	
	
	@Override
	public void onPowerOffImageProgress(int progress) {
		// progress is used directly as the progress bar value.
		progressBar.setProgress(progress);
	}
	
	
	@Override
	public void onDevicePoweredOff() {
		// NOT IMPLEMENTED
	}
	
	
	@Override
	public void onBagDevicesInRange(List devices) {
		// Stops at the first device whose name equals bagDeviceName. A null bagDeviceName never
		// matches, because equals(null) is false. If nothing matches, including when the list is
		// empty, the retry dialog below is shown.
		boolean customDeviceAvailable = false;
		for (int i = 0; i < devices.size(); i++) {
			// Every element must be a com.mirodex.lib.tagble.TagDevice, or the cast throws
			// ClassCastException.
			final BluetoothDevice device = ((com.mirodex.lib.tagble.TagDevice) devices.get(i)).getDevice();
			
			if ((((com.mirodex.lib.tagble.TagDevice) devices.get(i)).getName() != null)
					&& (((com.mirodex.lib.tagble.TagDevice) devices.get(i)).getName().equals(bagDeviceName))) {
				customDeviceAvailable = true;
				
				// Names accepted by AppUtils.isBagDeviceCode send over the link already open. Others
				// connect to the matched BluetoothDevice first.
				if(AppUtils.isBagDeviceCode(bagDeviceName)){
					if(!AppUtils.hasCoarseLocationPermission(context)){
						// Codes 5 and 6 both resume as a fresh search once permission is granted,
						// not as a direct send.
						pendingAction = 5;
						requestLocationPermission();
					}else{
						titleText.setText(getResources().getString(R.string.send_custom_display_sending));
						BagDeviceService.sendPowerOffImage(this, displayFile);
					}
				}else{
					if(!AppUtils.hasCoarseLocationPermission(context)){
						pendingAction = 6;
						requestLocationPermission();
					}else{
						titleText.setText(getResources().getString(R.string.send_custom_display_sending));
						BagDeviceService.sendPowerOffImage(device, this, displayFile);
					}
				}
				break;
			}
		}

		if(!customDeviceAvailable){
			// Code 0 lets the user search again or go back.
			AppUtils.showMessageDialog(getResources().getString(R.string.test_no_devices_inRange).toUpperCase(), View.VISIBLE, getResources().getString(R.string.register_bag_retry),
					getResources().getString(R.string.generic_cancel), fragmentManager, this, 0);
		}
	}
	
	
	@Override
	public void onHardwareFirmwareVersions(String hardwareVersion, String firmwareVersion) {
		
	}
	
	
	@Override
	public void onActivationCodeAndSerialNumber(String activationCode, String serialNumber) {
		
	}
	
	
	@Override
	public void onBagDeviceRegistered(com.mirodex.lib.tagble.ResultCode code) {
		
	}
	
	
	@Override
	public void onFirmwareUpgradeProgress(int progress) {
		
	}
	
	
	@Override
	public void onFirmwareFilesDownloaded(boolean valid) {
		
	}
	
	
	@Override
	public void setBusy(boolean busy) {
		
	}
	
	
	@Override
	public void onFirmwareUpgraded(boolean success, String version){
		
	}
	
	
	@Override
	public void onDemoModeSwitched(boolean success) {
		Log.d("StaggeredGridLayoutManager", "isSwitchDemoMode");
	}
	
	
	@Override
	public void onBatteryLevel(int percentage) {
		
	}
	
	
	@Override
	public void onEBagTagSent(com.mirodex.lib.tagble.ResultCode code) {
		
	}
}
