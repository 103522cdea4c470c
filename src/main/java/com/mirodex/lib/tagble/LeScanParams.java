/*
 * Arguments for one LE scan: callback, filters, request id and mode.
 */
package com.mirodex.lib.tagble;

import java.util.UUID;

public class LeScanParams {

    RxCallback callback;
    UUID[] serviceUuids;
    int id;
    BleApiLevel scanMode;

    String name;


}
