/*
 * Connection stages, declared in order from IDLE to RUNNING; the enum holds no behaviour.
 */
package com.mirodex.lib.tagble;

enum BleConnectState {
    IDLE,
    WAIT_GATT_REF,
    WAIT_GATT_CONNECT,
    WAIT_BOND,
    CHECK_BOND,
    WAIT_SERVICE_DISCOVERY,
    FOUND_SERVICE,
    WAIT_CHAR_EINK_READY,
    WAIT_CHAR_BT2640_READY,
    RUNNING,
}
