/*
 * A no-op ExtendedGattCallback: every event, including the two extended ones for owner set and
 * demo-mode image sent, is accepted and discarded. Passing it lets code call callback methods
 * without null checks when nobody listens. Each method is marked @Override, so the compiler flags
 * the method itself if an interface signature changes.
 */
package com.mirodex.lib.tagble;

/**
 * Implementing ExtendedGattCallback lets this stand wherever either callback interface is
 * expected.
 */
public class NullExtendedGattCallback implements ExtendedGattCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onFirmwareUpgradeBegin() {
    }

    @Override
    public void onDemoModeImageProgress(String fileName, int fileIndex, int progress) {
    }

    @Override
    public void onFirmwareVersionRead(ResultCode status, byte[] buf) {
    }

    @Override
    public void onUbiSet(ResultCode status) {
    }

    @Override
    public void onUbiRemoved(ResultCode status) {
    }

    @Override
    public void onPcbaCodeRead(ResultCode status, byte[] buf) {
    }

    @Override
    public void onLanguageSet(ResultCode status, byte[] buf) {
    }

    @Override
    public void onFirmwareUpgraded(ResultCode status) {
    }

    @Override
    public void onSerialNumberRead(ResultCode status, byte[] buf) {
    }

    @Override
    public void onEpdUpdated(ResultCode status) {
    }

    @Override
    public void onPowerOffImageProgress(String fileName, int fileIndex, int progress) {
    }

    @Override
    public void onFirmwareUpgradeEnd() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onConnectedStatusRead(ResultCode status) {
    }

    @Override
    public void onPairResult(PairingStatus status) {
    }

    @Override
    public void onBatteryRead(ResultCode status, byte value) {
    }

    /**
     * Read results such as battery level, serial number or MAC address are discarded together with
     * their byte data.
     */
    @Override
    public void onUbiRead(ResultCode status, byte[] value) {
    }

    /**
     * Firmware-upgrade and image-transfer progress is ignored, so nothing shows progress when this
     * callback is used.
     */
    @Override
    public void onFirmwareUpgradeProgress(FileArea fileArea, int percent) {
    }

    @Override
    public void onDeviceStatus(boolean isRegistered, boolean isInWorkableTemperature, boolean hasEnoughBattery) {
    }

    @Override
    public void onPowerOffImageSent(ResultCode status) {
    }


    @Override
    public void onActivationCodeRead(ResultCode status, byte[] buf) {
    }

    /**
     * Abort and stop signals are dropped too, so nothing here reacts to the end of a session.
     */
    @Override
    public void onAbort() {
    }

    @Override
    public void onDemoModeSwitched(ResultCode status) {
    }

    @Override
    public void onMacAddressRead(ResultCode status, byte[] buf) {
    }


    @Override
    public void onSerialNumberSet(ResultCode result) {
    }

    @Override
    public void onActivationCodeSet(ResultCode result) {
    }

    @Override
    public void onFlightTagDone(ResultCode result) {
    }

    /**
     * This is one of the two methods this class has beyond NullGattCallback, and it also discards
     * its result.
     */
    @Override
    public void onOwnerSet(ResultCode result) {
    }

    /**
     * The other extended event is discarded in the same way.
     */
    @Override
    public void onDemoModeImageSent(ResultCode result) {
    }

    @Override
    public void onPowerOffImageReset(ResultCode result) {
    }

    @Override
    public void onUserPowerOff(ResultCode result) {
    }

    /**
     * The flight-tag setters from here down each receive only a ResultCode and ignore it.
     */
    @Override
    public void onBagTagIdSet(ResultCode result) {
    }

    @Override
    public void onHasPriorityTypeSet(ResultCode result) {
    }

    @Override
    public void onPriorityTypeSet(ResultCode result) {
    }

    @Override
    public void onIsInsideEUSet(ResultCode result) {
    }

    @Override
    public void onFileKeySet(ResultCode result) {
    }

    @Override
    public void onPassengerNameSet(ResultCode result) {
    }

    @Override
    public void onFlightDestinationSet(ResultCode result) {
    }

    @Override
    public void onFlightNumberSet(ResultCode result) {
    }

    @Override
    public void onFlightDateSet(ResultCode result) {
    }

    @Override
    public void onRouteSet(ResultCode result) {
    }

    @Override
    public void onQrCodeSet(ResultCode result) {
    }

    @Override
    public void onAirLineLogoIdSet(ResultCode result) {
    }

    @Override
    public void onAirLineLogoImageSet(ResultCode result) {
    }

    @Override
    public void onFlightTagEpdUpdated(ResultCode result) {
    }
}
