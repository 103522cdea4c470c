/*
 * Pairs a device holder with a flag holder; private constructor.
 */
package com.mirodex.lib.tagble;

public class DeviceRequest {
    DeviceHolder deviceHolder = new DeviceHolder();
    DeviceFlag flagHolder = new DeviceFlag();

    private DeviceRequest() { }
}
