/*
 * Handles the "no" button of ConnectBagFragment's enable-Bluetooth dialog. It only cancels the
 * dialog and leaves Bluetooth unchanged.
 */
package com.caltelix.rimowa.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final ConnectBagFragment owner;

    CancelDialogListener(ConnectBagFragment connectBagDeviceFragment) {
        this.owner = connectBagDeviceFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
