/*
 * Filters LE scan results and hands matching devices to the scan listener, for both the legacy
 * callback and, through ModernScanCallback, the API 21 scanner. A result passes only when a
 * listener is set and the device name starts with namePrefix, if a prefix is set. It must also
 * advertise one of the two service UUIDs in ServiceUuids. listener, namePrefix, scanMode and
 * retrying are written by TagMessageHandler when scans start and stop.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

class LeScanCallbackHandler implements BluetoothAdapter.LeScanCallback {
    final TagServiceImpl service;
    RxCallback listener;
    String namePrefix;
    BleApiLevel scanMode;
    ModernScanCallback scanCallback;
    /**
     * True while TagMessageHandler restarts a scan on the legacy API. It keeps the restart from
     * reporting onScanStarted a second time.
     */
    boolean retrying;

    LeScanCallbackHandler(TagServiceImpl srv) {
        this.service = srv;
        this.scanCallback = null;
        this.retrying = false;

        // Below API 21 no ModernScanCallback is created and getScanCallback returns null.
        if(Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
            this.scanCallback = new ModernScanCallback(srv, this);
    }

    ModernScanCallback getScanCallback() {
        return this.scanCallback;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Log.i(TagServiceImpl.TAG2, "onLeScan()");

        // Without a listener, results are dropped without logging.
        if(listener != null) {
            ScanRecord sr = ScanRecord.parse(scanRecord);
            String devName = device.getName();
            String advCaseName = sr.getName();  // Scan record name.
            // The system name wins; the advertised name is the fallback. For example, a null
            // system name and an advertised "TagA" give "TagA", and two null names give "", which
            // fails any non-empty prefix.
            if(devName == null || devName.length() == 0)
                devName = advCaseName;
            if(devName == null)
                devName = "";

            if(namePrefix != null && namePrefix.length() > 0) {
                // The match is case-sensitive. With prefix "TG", "TG-01" passes, "tg-01" fails,
                // and "T" fails because it is shorter than the prefix.
                if(devName.length() == 0 || devName.length() < namePrefix.length() ||
                        devName.substring(0, namePrefix.length()).compareTo(namePrefix) != 0) {
                    Log.e(TagServiceImpl.TAG2, "onLeScan - NOT FOUND (" + device.getAddress() + ") prefix=["
                            + namePrefix + "] devName=[" + devName + "]");
                    return;
                }
            }

            // The first UUID matching either service stops the loop. An empty UUID list leaves
            // found false.
            List<UUID> uuids = sr.getUuids();
            Iterator<UUID> itorUuid = uuids.iterator();
            boolean found = false;
            while(itorUuid.hasNext()) {
                UUID id = itorUuid.next();
                if(id.compareTo(ServiceUuids.shortUuidService.serviceUuid) == 0) {
                    found = true;
                    break;
                }
                else if(id.compareTo(ServiceUuids.customUuidService.serviceUuid) == 0) {
                    found = true;
                    break;
                }
            }

            if(found) {
                Log.i(TagServiceImpl.TAG2, "onLeScan - FOUND -" + devName + "(" + device.getAddress() + ")");
                listener.onData(new ScanDeviceInfo(service, device, devName),
                        rssi, scanRecord);

                return;
            }

            Log.i(TagServiceImpl.TAG2, "onLeScan - NOT FOUND" +
                    " (" + device.getAddress() + ")");
            return;
        }
    }   //  onLeScan()
}   //  class LeScanCallbackHandler
