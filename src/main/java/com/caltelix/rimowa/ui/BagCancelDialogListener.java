/*
 * Handles the "no" button of BagConnectingFragment's enable-Bluetooth dialog. It only cancels the
 * dialog, so Bluetooth and the fragment stay as they were.
 */
package com.caltelix.rimowa.ui;

import android.content.DialogInterface;

class BagCancelDialogListener implements DialogInterface.OnClickListener {

    final BagConnectingFragment owner;

    BagCancelDialogListener(BagConnectingFragment bagConnectingDeviceFragment) {
        this.owner = bagConnectingDeviceFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
