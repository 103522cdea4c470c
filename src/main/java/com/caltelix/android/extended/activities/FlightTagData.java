/*
 * Mutable holder for one bag tag's flight data, exposed through BagTagFlightInfo getters. Callers
 * fill it through setters, which do no checks, so unset strings and lists read as null and unset
 * flags as false.
 */
package com.caltelix.android.extended.activities;

import com.mirodex.lib.tagble.BagTagFlightInfo;

import java.util.ArrayList;

public class FlightTagData implements BagTagFlightInfo {

    private String bagTagId, flightNumber, passengerName,
            flightDestination, priorityType, fileKey,
            flightDate, flightExtra, airLineLogoId, qrCode;

    private boolean hasPriorityType, isInsideEU;

    private int airLineLogoVersion;

    /**
     * Raw ArrayLists with no element type; the setters keep the caller's own list, so later
     * changes the caller makes show through the getters.
     */
    private ArrayList routes, routingSet;

    private byte[] airLineLogoBytes;

    /**
     * Separate from fileKey, and its getter is not part of BagTagFlightInfo.
     */
    private String fileKeyPath;


    /**
     * Setters overwrite with no validation; a null argument is stored as is.
     */
    public void setBagTagId(String bagTagId) {
        this.bagTagId = bagTagId;
    }

    @Override
    public String getBagTagId() {
        return bagTagId;
    }

    /**
     * routingSet and routes are independent fields; setting one leaves the other as it was.
     */
    public void setRoutingSet(ArrayList routingSet) {
        this.routingSet = routingSet;
    }

    @Override
    public ArrayList getRoutingSet() {
        return routingSet;
    }

    /**
     * Stored apart from priorityType; nothing ties a true flag to a non-null type.
     */
    public void setHasPriorityType(boolean hasPriorityType) {
        this.hasPriorityType = hasPriorityType;
    }

    @Override
    public boolean getHasPriorityType() {
        return hasPriorityType;
    }

    public void setPriorityType(String priorityType) {
        this.priorityType = priorityType;
    }

    @Override
    public String getPriorityType() {
        return priorityType;
    }

    public void setRoutes(ArrayList routes) {
        this.routes = routes;
    }

    /**
     * Not part of BagTagFlightInfo, so the library never reads routes through this getter.
     */
    public ArrayList getRoutes() {
        return routes;
    }

    public void setIsInsideEU(boolean isInsideEU) {
        this.isInsideEU = isInsideEU;
    }

    @Override
    public boolean getIsInsideEU() {
        return isInsideEU;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    @Override
    public String getFileKey() {
        return fileKey;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    @Override
    public String getPassengerName() {
        return passengerName;
    }

    public void setFlightDestination(String flightDestination) {
        this.flightDestination = flightDestination;
    }

    @Override
    public String getFlightDestination() {
        return flightDestination;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    @Override
    public String getFlightNumber() {
        return flightNumber;
    }

    /**
     * Kept as an opaque string; no format is parsed or checked here.
     */
    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    @Override
    public String getFlightDate() {
        return flightDate;
    }

    public void setAirLineLogoId(String airLineLogoId) {
        this.airLineLogoId = airLineLogoId;
    }

    @Override
    public String getAirLineLogoId() {
        return airLineLogoId;
    }

    /**
     * flightExtra, qrCode, airLineLogoBytes, airLineLogoVersion and fileKeyPath have no setter in
     * this class. Their getters return the initial null or 0.
     */
    @Override
    public String getFlightExtra() {
        return flightExtra;
    }

    @Override
    public String getQrCode() {
        return qrCode;
    }

    @Override
    public byte[] getAirLineLogoBytes() {
        return airLineLogoBytes;
    }

    @Override
    public int getAirLineLogoVersion() {
        return airLineLogoVersion;
    }

    public String getFileKeyPath() {
        return fileKeyPath;
    }
}
