package com.caltelix.rimowa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltelix.rimowa.utils.AppUtils;

/**
 * Tells the connection listener whether the device is connected each time connectivity changes.
 */
public class InternetConnectionReceiver extends BroadcastReceiver {

    public static BooleanCallback connectionListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectionListener != null) {
            connectionListener.onResult(AppUtils.isNetworkAvailable(context));
        }
    }
}
