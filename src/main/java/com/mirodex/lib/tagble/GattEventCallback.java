/*
 * Declares the events a tag client reports back: lifecycle signals such as start, ready, stop and
 * abort; results of reads and writes to the tag, each carried as a ResultCode plus any returned
 * bytes; and progress for file transfers and firmware upgrade. Neither null implementation in this
 * package is abstract, so a method added here must be added to both of them.
 */
package com.mirodex.lib.tagble;

public interface GattEventCallback {
    void onStart();

    void onReady();

    void onFirmwareUpgradeBegin();

    /**
     * Progress events give the file name, its index and a progress value; power-off images use the
     * same shape.
     */
    void onDemoModeImageProgress(String fileName, int fileIndex, int progress);

    void onFirmwareVersionRead(ResultCode status, byte[] buf);

    void onUbiSet(ResultCode status);

    void onUbiRemoved(ResultCode status);

    void onPcbaCodeRead(ResultCode status, byte[] data);

    void onLanguageSet(ResultCode status, byte[] buf);

    void onFirmwareUpgraded(ResultCode status);

    void onSerialNumberRead(ResultCode status, byte[] buf);

    void onEpdUpdated(ResultCode status);

    void onPowerOffImageProgress(String fileName, int fileIndex, int progress);

    void onFirmwareUpgradeEnd();

    void onStop();

    void onConnectedStatusRead(ResultCode status);

    /**
     * Pairing reports a PairingStatus instead of a ResultCode.
     */
    void onPairResult(PairingStatus status);

    /**
     * The battery level arrives as a single byte rather than an array.
     */
    void onBatteryRead(ResultCode status, byte value);

    void onUbiRead(ResultCode status, byte[] value);

    void onFirmwareUpgradeProgress(FileArea fileArea, int percent);

    void onDeviceStatus(boolean isRegistered, boolean isInWorkableTemperature, boolean hasEnoughBattery);

    void onPowerOffImageSent(ResultCode status);

    void onActivationCodeRead(ResultCode status, byte[] buf);

    void onAbort();

    void onDemoModeSwitched(ResultCode status);

    void onMacAddressRead(ResultCode status, byte[] buf);

    void onSerialNumberSet(ResultCode result);

    void onActivationCodeSet(ResultCode result);

    void onFlightTagDone(ResultCode result);

    void onPowerOffImageReset(ResultCode result);

    void onUserPowerOff(ResultCode result);

    void onBagTagIdSet(ResultCode result);

    void onHasPriorityTypeSet(ResultCode result);

    void onPriorityTypeSet(ResultCode result);

    void onIsInsideEUSet(ResultCode result);

    void onFileKeySet(ResultCode result);

    void onPassengerNameSet(ResultCode result);

    void onFlightDestinationSet(ResultCode result);

    void onFlightNumberSet(ResultCode result);

    void onFlightDateSet(ResultCode result);

    void onRouteSet(ResultCode result);

    void onQrCodeSet(ResultCode result);

    void onAirLineLogoIdSet(ResultCode result);

    void onAirLineLogoImageSet(ResultCode result);

    void onFlightTagEpdUpdated(ResultCode result);
}
