package com.mirodex.lib.tagble;

import java.util.ArrayList;

/**
 * Flight data written to the tag by TagListener.setFlightTag. FlightInfoCmdSet sends the items in
 * the order declared here, one command each; null or empty text items are left out.
 */
public interface BagTagFlightInfo {

    String getBagTagId();

    boolean getHasPriorityType();

    String getPriorityType();

    boolean getIsInsideEU();

    String getFileKey();

    String getPassengerName();

    String getFlightDestination();

    String getFlightNumber();

    String getFlightDate();

    String getFlightExtra();

    /**
     * Route items, each a TagInfo.
     */
    ArrayList getRoutingSet();

    String getQrCode();

    String getAirLineLogoId();

    byte[] getAirLineLogoBytes();

    /**
     * Version of the airline logo image; the image is skipped when the tag already holds this
     * version or a newer one.
     */
    int getAirLineLogoVersion();
}
