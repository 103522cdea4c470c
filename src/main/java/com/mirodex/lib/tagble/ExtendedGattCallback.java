/*
 * Adds results for owner set and demo-mode image sent to the GATT event callbacks.
 */
package com.mirodex.lib.tagble;

interface ExtendedGattCallback extends GattEventCallback {
    void onOwnerSet(ResultCode result);

    void onDemoModeImageSent(ResultCode result);
}
