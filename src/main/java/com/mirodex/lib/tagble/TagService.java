package com.mirodex.lib.tagble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class TagService extends Service {

	private static final String TAG = TagService.class.getSimpleName();

	/**
	 * Set only through setInstance; getInstance returns null until then.
	 */
	private static TagService instance = null;	//!< self pointer	
	protected static boolean stopped = false;

	public abstract boolean disconnect(int connHandle);

	public abstract boolean connectDevice(BluetoothDevice device, GattEventCallback callback);

	public abstract boolean startLeScan(RxCallback cb, String namePrefix);

	public abstract boolean stopLeScan();

	public static TagService getInstance() {
		return TagService.instance;
	}

	protected void setInstance(TagService instance) {
		TagService.instance = instance;
	}

	/**
	 * Notify service to terminate.
	 * @param context current context
	 * @return true if the service was stopped.
	 */
	public static boolean stopTagService(Context context) {
		Log.i(TAG, "stopTagService()");
		if (null == context) throw new IllegalArgumentException("invalid argument : context.");

		boolean ret = context.stopService(new Intent(context, TagServiceImpl.class));
		// stopped is set only when stopService reports that a running service was stopped.
		if (ret) stopped = true;
		else Log.i(TAG, "stopTagService() - return failed !");

		return ret;
	}

	/**
	 * Notify service to start.
	 * @param context current context
	 * @return true if the service was started.
	 */
	public static boolean startTagService(Context context, TagServiceCallback listener) {
		Log.i(TAG, "TagServiceStart()");
		if (null == context) throw new IllegalArgumentException("invalid argument : context.");
		if (null == listener) throw new IllegalArgumentException("invalid argument : listener.");

		Intent intent = new Intent(context, TagServiceImpl.class);
		// The callback is stored before the start request. On failure it is cleared, so no stale
		// listener is kept.
		GlobalVars.getInstance().setCallback(listener);

		boolean ret = (null != context.startService(intent));
		if (!ret) {
			Log.i(TAG, "startTagService() - return failed !");
			GlobalVars.getInstance().setCallback((TagServiceCallback)null);
		}
		return ret;
	}

	/**
	 * Check Android device BLE device and enable state.
	 * @param context current context
	 * @return true if BLE is supported and bluetooth is enabled.
	 */
	public static boolean isBluetoothEnabled(Context context) {
		PackageManager mngr = null;
		
		if (null == context) throw new IllegalArgumentException("invalid argument : context.");
		BluetoothManager manager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (null == manager) 
			return false;
		
		BluetoothAdapter adapter = manager.getAdapter();
		// Returns false when there is no adapter, the device lacks the BLE feature, or the adapter
		// is off. The adapter is checked first, so a null adapter is never dereferenced.
		return ((null == adapter) ||
				 !(mngr = context.getPackageManager()).hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ||
				 !adapter.isEnabled()) ? false : true;
	}
}
