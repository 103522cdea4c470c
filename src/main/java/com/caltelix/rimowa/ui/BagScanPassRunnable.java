/*
 * Runnable that BagConnectingFragment.startScan posts with zero delay; it keeps a reference to
 * that fragment.
 */
package com.caltelix.rimowa.ui;

class BagScanPassRunnable implements Runnable {

    final BagConnectingFragment owner;

    BagScanPassRunnable(BagConnectingFragment connectBagDeviceFragment) {
        this.owner = connectBagDeviceFragment;
    }

    @Override
    public void run() {

    }
}
