package com.caltelix.android.extended.activities;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mirodex.lib.tagble.RxCallback;
import com.mirodex.lib.tagble.TagDevice;

class DeviceScanCallback implements AdapterView.OnItemClickListener,
        RxCallback {


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        BagDeviceService.bagManager.stopScan();

    }

    @Override
    public void onData(TagDevice device, int rssi, byte[] scanRecord) {

        Log.i(BagDeviceService.logTag, "LeScanCallback.onLeScan()");
        // Create the message to send from the extracted data.
        DeviceMessage message = new DeviceMessage(device, rssi, scanRecord);

        // Obtain a message object from the pool and place the extracted data in it.
        Message m = Message.obtain(BagDeviceService.uiHandler, 1, message);

        // Send the message to the handler.
        BagDeviceService.uiHandler.sendMessage(m);

        BagDeviceService.scannedDevices.add(device);

    }
}
