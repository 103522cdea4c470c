package com.mirodex.lib.tagble;

/**
 * Scan option holder; createLeScanStart leaves result at false.
 */
public class LeScanOptions {

    public boolean result;

}
