package com.caltelix.android.extended.activities;

import com.mirodex.lib.tagble.BagTagFlightInfo;

import java.util.ArrayList;

/**
 * Mutable holder handed to the library as BagTagFlightInfo. Unset fields read as null, false or 0.
 */
public class FlightTagData implements BagTagFlightInfo {

    private String bagTagId, flightDate, flightDestination,
            flightNumber, passengerName, priorityType,
            qrCode, fileKey, airLineLogoId, airLineLogoImage;

    private boolean hasPriorityType, isInsideEU;

    private int priority;

    /**
     * Raw lists are stored and returned by reference, so later changes by the caller show through.
     */
    private ArrayList priorityLevels, routingSet;

    private byte[] airLineLogoBytes;

    private String fileKeyPath;


    public void setBagTagId(String bagTagId) {
        this.bagTagId = bagTagId;
    }

    @Override
    public String getBagTagId() {
        return bagTagId;
    }

    public void setRoutingSet(ArrayList routingSet) {
        this.routingSet = routingSet;
    }

    @Override
    public ArrayList getRoutingSet() {
        return routingSet;
    }

    public void setHasPriorityType(boolean hasPriorityType) {
        this.hasPriorityType = hasPriorityType;
    }

    @Override
    public boolean getHasPriorityType() {
        return hasPriorityType;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    @Override
    public String getPassengerName() {
        return passengerName;
    }

    public void setPriorityLevels(ArrayList priorityLevels) {
        this.priorityLevels = priorityLevels;
    }

    /**
     * Not part of BagTagFlightInfo, so the library never reads priorityLevels through this getter.
     */
    public ArrayList getPriorityLevels() {
        return priorityLevels;
    }

    public void setIsInsideEU(boolean isInsideEU) {
        this.isInsideEU = isInsideEU;
    }

    @Override
    public boolean getIsInsideEU() {
        return isInsideEU;
    }

    public void setPriorityType(String priorityType) {
        this.priorityType = priorityType;
    }

    @Override
    public String getPriorityType() {
        return priorityType;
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

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    @Override
    public String getFlightDate() {
        return flightDate;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public String getQrCode() {
        return qrCode;
    }

    public void setAirLineLogoId(String airLineLogoId) {
        this.airLineLogoId = airLineLogoId;
    }

    @Override
    public String getAirLineLogoId() {
        return airLineLogoId;
    }

    /**
     * fileKey, airLineLogoImage, airLineLogoBytes, priority and fileKeyPath have no setter in this
     * class. Their getters return the initial null or 0.
     */
    @Override
    public String getFileKey() {
        return fileKey;
    }

    @Override
    public String getAirLineLogoImage() {
        return airLineLogoImage;
    }

    @Override
    public byte[] getAirLineLogoBytes() {
        return airLineLogoBytes;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public String getFileKeyPath() {
        return fileKeyPath;
    }
}
