/*
 * A no-op GattEventCallback that ignores every event, so a caller can always invoke callback
 * methods even when nobody listens. It lacks the two extended events, so it cannot stand in where
 * an ExtendedGattCallback is required.
 */
package com.mirodex.lib.tagble;

public class NullGattCallback implements GattEventCallback {
    public void onStart() {
    }

    public void onReady() {
    }

    public void onFirmwareUpgradeBegin() {
    }

    public void onDemoModeImageProgress(String fileName, int fileIndex, int progress) {
    }

    public void onFirmwareVersionRead(ResultCode status, byte[] buf) {
    }

    public void onUbiSet(ResultCode status) {
    }

    public void onUbiRemoved(ResultCode status) {
    }

    public void onPcbaCodeRead(ResultCode status, byte[] buf) {
    }

    public void onLanguageSet(ResultCode status, byte[] buf) {
    }

    public void onFirmwareUpgraded(ResultCode status) {
    }

    public void onSerialNumberRead(ResultCode status, byte[] buf) {
    }

    public void onEpdUpdated(ResultCode status) {
    }

    public void onPowerOffImageProgress(String fileName, int fileIndex, int progress) {
    }

    public void onFirmwareUpgradeEnd() {
    }

    public void onStop() {
    }

    public void onConnectedStatusRead(ResultCode status) {
    }

    /**
     * Pairing results are dropped whatever the PairingStatus.
     */
    public void onPairResult(PairingStatus status) {
    }

    public void onBatteryRead(ResultCode status, byte value) {
    }

    public void onUbiRead(ResultCode status, byte[] value) {
    }

    public void onFirmwareUpgradeProgress(FileArea fileArea, int percent) {
    }

    public void onDeviceStatus(boolean isRegistered, boolean isInWorkableTemperature, boolean hasEnoughBattery) {
    }

    @Override
    public void onPowerOffImageSent(ResultCode status) {
    }


    @Override
    public void onActivationCodeRead(ResultCode status, byte[] buf) {
    }

    /**
     * Abort is discarded like every other event, and nothing records that a session ended.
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

    @Override
    public void onPowerOffImageReset(ResultCode result) {
    }

    @Override
    public void onUserPowerOff(ResultCode result) {
    }

    /**
     * The flight-tag setter results below each carry only a ResultCode, which is ignored.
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
