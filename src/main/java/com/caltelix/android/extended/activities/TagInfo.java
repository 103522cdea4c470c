package com.caltelix.android.extended.activities;

/**
 * One routing entry as the screens fill it; sendEBagTag copies it into the library's TagInfo.
 */
public class TagInfo {
    public String airport, flightNumber, flightDate, extra;
}
