/*
 * Outcomes of a setup step: OK or one of three failures.
 */
package com.mirodex.lib.tagble;

enum BleSetupResult {
        OK,
        SERVICE_DISCOVERY_FAILED,
        SERVICE_NOT_FOUND,
        ENABLE_NOTIFICATION_FAILED,
}
