package com.mirodex.lib.tagble;

import java.io.File;

/**
 * Per-connection API handed to TagServiceCallback.onTagReady once the link is ready. Each call
 * returns false when the request could not be queued, for example while a command set (file send,
 * firmware upgrade or flight info) is running; results arrive on the connection's
 * GattEventCallback.
 */
public interface TagListener {

    boolean requestConnectedStatus();

    boolean resetPowerOffImage();

    boolean requestFirmwareVersion();

    boolean requestSerialNumber();

    boolean requestActivationCode();

    boolean requestHardwareVersion();

    boolean switchToDemoMode();

    boolean requestBatteryLevel();

    boolean setLanguage(String language);

    boolean setUbi(byte[] ubi);

    boolean setFlightTag(BagTagFlightInfo flightInfo);

    boolean upgradeFirmware(FileResolver firmwareFiles);

    boolean sendPowerOffImage(File powerOffImage);
}
