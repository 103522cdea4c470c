package com.caltelix.rimowa.receiver;

/**
 * Receives a yes/no result, e.g. whether the device is connected to the internet.
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
