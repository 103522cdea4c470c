/*
 * Adapts BagDeviceService.eBagTag to the library's BagTagFlightInfo interface, passing every
 * getter straight to it at call time without copying. Values follow whatever eBagTag holds when
 * the library asks, and any getter throws NullPointerException while eBagTag is null.
 * BagDeviceService.createBagInfoProvider makes the instance.
 */
package com.caltelix.android.extended.activities;

import java.util.ArrayList;

final class BagInfoProvider
        implements
        com.mirodex.lib.tagble.BagTagFlightInfo {
    @Override
    public String getBagTagId() {
        return BagDeviceService.eBagTag.getBagTagId();
    }

    @Override
    public String getQrCode() {
        return BagDeviceService.eBagTag.getQrCode();
    }

    @Override
    public String getFlightExtra() {
        return BagDeviceService.eBagTag.getFlightExtra();
    }

    @Override
    public byte[] getAirLineLogoBytes() {
        return BagDeviceService.eBagTag.getAirLineLogoBytes();
    }

    @Override
    public String getFileKey() {
        return BagDeviceService.eBagTag.getFileKey();
    }

    @Override
    public boolean getHasPriorityType() {
        return  BagDeviceService.eBagTag.getHasPriorityType();
    }

    @Override
    public int getAirLineLogoVersion() {
        return BagDeviceService.eBagTag.getAirLineLogoVersion();
    }

    @Override
    public String getAirLineLogoId() {
        return BagDeviceService.eBagTag.getAirLineLogoId();
    }

    @Override
    public String getPriorityType() {
        return BagDeviceService.eBagTag.getPriorityType();
    }

    @Override
    public String getPassengerName() {
        return BagDeviceService.eBagTag.getPassengerName();
    }

    @Override
    public String getFlightDestination() {
        return BagDeviceService.eBagTag.getFlightDestination();
    }

    @Override
    public String getFlightNumber() {
        return BagDeviceService.eBagTag.getFlightNumber();
    }

    @Override
    public String getFlightDate() {
        return BagDeviceService.eBagTag.getFlightDate();
    }

    @Override
    public boolean getIsInsideEU() {
        return BagDeviceService.eBagTag.getIsInsideEU();
    }

    /**
     * After sendEBagTag this list holds library TagInfo objects rebuilt from the routes; after
     * registerEBagTag it is whatever routing set the tag data already held.
     */
    @Override
    public ArrayList getRoutingSet() {
        return BagDeviceService.eBagTag.getRoutingSet();
    }
}
