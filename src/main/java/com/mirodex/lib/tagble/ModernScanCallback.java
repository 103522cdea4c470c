/*
 * Adapts API 21 scanner callbacks to LeScanCallbackHandler.onLeScan, so single and batched results
 * pass through the same name and UUID filter as legacy scans. A scan failure either asks for a
 * stop that falls back to the API19 scanner or stops scanning outright.
 */
package com.mirodex.lib.tagble;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ModernScanCallback extends ScanCallback {
    final TagServiceImpl service;
    LeScanCallbackHandler leScanner;

    ModernScanCallback(TagServiceImpl srv, LeScanCallbackHandler leScanner) {
        this.service = srv;
        this.leScanner = leScanner;
    }

    @Override
    public void onBatchScanResults(List sl) {
        if(sl != null) {
            // With the 100 ms report delay that TagMessageHandler normally sets, results arrive
            // here in batches; empty batches are skipped.
            if(sl.size() == 0) return;

            Log.i(TagServiceImpl.TAG2, "onBatchScanResults() size=" + sl.size() + " " + sl.toString());

            Iterator<ScanResult> itor = sl.iterator();
            while(itor.hasNext()) {
                ScanResult sr = itor.next();
                int rssi = sr.getRssi();
                leScanner.onLeScan(sr.getDevice(), rssi, sr.getScanRecord().getBytes());
            }
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        Log.i(TagServiceImpl.TAG2, "onScanFailed - err=" + errorCode + " force stop scan.");
        if(errorCode == SCAN_FAILED_FEATURE_UNSUPPORTED) {
            // This stop request is built with API19. When its params are set, TagMessageHandler
            // restarts the scan with the legacy API, reusing the listener and prefix, and marks it
            // as retrying.
            service.sendMsg(LeScanStopRequest.createLeScanStop(BleApiLevel.API19));
        }
        else {
            service.stopLeScan();
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult sr) {
        Log.i(TagServiceImpl.TAG2, "onScanResult() - type=" + callbackType + " ");

        int rssi = sr.getRssi();
        leScanner.onLeScan(sr.getDevice(), rssi, sr.getScanRecord().getBytes());
    }
}   //  ModernScanCallback
