/*
 * Starts a trial send from BagConnectingFragment's try-out button. It prepares fresh tag data and
 * resets the attempt count. It then scans, or registers the tag directly when the bag name is a
 * bag device code.
 */
package com.caltelix.rimowa.ui;

import android.view.View;

import com.caltelix.android.extended.activities.BagDeviceService;
import com.caltelix.android.extended.activities.FlightTagData;
import com.caltelix.rimowa.utils.AppUtils;

class TryOutClickListener implements View.OnClickListener {

    final BagConnectingFragment owner;

    TryOutClickListener(BagConnectingFragment bagConnectingFragment) {
        this.owner = bagConnectingFragment;
    }

    @Override
    public void onClick(View v) {
        // Must come before configureBagDevice, which writes into this object.
        owner.bagDevice = new FlightTagData();
        // Starting from 1, four empty results trigger rescans and the fifth shows the message.
        owner.scanAttempts = 1;
        owner.configureBagDevice();
        if (!AppUtils.isBagDeviceCode(owner.bagName)) {
            owner.startScan();
        } else {
            BagDeviceService.registerEBagTag(owner.scanListener, owner.bagDevice);
        }
    }
}
