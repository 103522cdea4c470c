/*
 * Carries the scan mode a stop request applies to.
 */
package com.mirodex.lib.tagble;

public class LeScanStopParams {

    BleApiLevel scanMode;

}
