package com.mirodex.lib.tagble;

/**
 * Scan option holder; createLeScanStart leaves enabled at false.
 */
public class LeScanOptions {

    public boolean enabled;

}
