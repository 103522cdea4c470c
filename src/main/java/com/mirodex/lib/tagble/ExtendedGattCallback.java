package com.mirodex.lib.tagble;

/**
 * Adds acknowledgement and busy events to GattEventCallback.
 */
interface ExtendedGattCallback extends GattEventCallback {
    void onAck(ResultCode result);

    void onBusy(ResultCode result);
}
