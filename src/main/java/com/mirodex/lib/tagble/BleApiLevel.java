/*
 * Names the BLE API levels a caller can choose from: default, 19 and 21.
 */
package com.mirodex.lib.tagble;

public enum BleApiLevel {
    DEFAULT,
    API19,
    API21
}
