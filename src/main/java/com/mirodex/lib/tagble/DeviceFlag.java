/*
 * Mutable boolean holder, used as a field of DeviceRequest.
 */
package com.mirodex.lib.tagble;

public class DeviceFlag {
    boolean flag;
}
