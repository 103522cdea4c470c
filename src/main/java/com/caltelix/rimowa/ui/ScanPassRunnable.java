/*
 * Runnable that ConnectBagFragment.startScanning posts with zero delay on a new Handler; it keeps
 * a reference to that fragment.
 */
package com.caltelix.rimowa.ui;

class ScanPassRunnable implements Runnable {

    final ConnectBagFragment connectBagDeviceFragment;

    ScanPassRunnable(ConnectBagFragment connectBagDeviceFragment) {
        this.connectBagDeviceFragment = connectBagDeviceFragment;
    }

    @Override
    public void run() {
    }
}
