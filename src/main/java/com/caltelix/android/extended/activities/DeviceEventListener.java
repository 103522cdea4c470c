/*
 * Handles the tag's replies and notifications, logging each one and moving multi-step operations
 * along according to BagDeviceService.pendingAction, which picks the next request or the callback
 * result. Each step sends one request through registrationHandler: under action 4, for example,
 * the serial number leads to the hardware version, then the firmware version, then a firmware
 * lookup URL, and under action 1 the serial number leads to the activation code. Many handlers
 * append to the log field and post all the text so far to uiHandler as message 2. Other state
 * lives in BagDeviceService statics, shared with BleEventListener, which sets registrationHandler
 * and sends each action's first request.
 */
package com.caltelix.android.extended.activities;

import android.util.Log;

import com.mirodex.lib.tagble.BagTagFlightInfo;
import com.mirodex.lib.tagble.FileArea;
import com.mirodex.lib.tagble.NullGattCallback;
import com.mirodex.lib.tagble.PairingStatus;
import com.mirodex.lib.tagble.ResultCode;

import java.io.File;

class DeviceEventListener
        extends NullGattCallback {

    /**
     * Grows for the life of this listener; nothing in this class resets it, so each message 2
     * carries every earlier entry as well.
     */
    String log = "";


    @Override
    public void onStart() {
        super.onStart();
        // Ends the session: the link is dropped and the handler and name are cleared before the
        // callback hears onDevicePoweredOff, so the callback sees the cleared state. Message 1
        // goes to uiHandler with no object.
        BagDeviceService.bagManager.disconnect();
        BagDeviceService.registrationHandler = null;
        BagDeviceService.deviceName = "";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(1, null));

        BagDeviceService.callback.onDevicePoweredOff();
    }

    @Override
    public void onPairResult(PairingStatus data) {
        super.onPairResult(data);

        // Only logged and appended; unlike most handlers, this one posts nothing to uiHandler.
        log += "notify_bt_pairing_status" + " - " + data + "\n";
        Log.i(BagDeviceService.logTag, "notify_bt_pairing_status" + " - " + data);
    }

    @Override
    public void onConnectedStatusRead(ResultCode resultcode) {


        // On failure the chain stops here: nothing further is requested and only the log is
        // posted.
        if (resultcode.equals(ResultCode.SUCCESS)) {
            Log.d(BagDeviceService.logTag + "getDeviceStatus", "SUCCESS");

            switch (BagDeviceService.pendingAction) {
                // Action 2 builds the flight info through BagDeviceService.createBagInfoProvider
                // and sends it with setFlightTag; actions 4 and 5 move on to the serial number and
                // the battery level.
                case 2:
                    BagTagFlightInfo flightInfo = BagDeviceService.createBagInfoProvider();
                    BagDeviceService.registrationHandler.setFlightTag(flightInfo);
                    break;
                case 4:
                    BagDeviceService.registrationHandler.requestSerialNumber();
                    break;
                case 5:
                    BagDeviceService.registrationHandler.requestBatteryLevel();
                    break;

            }

        } else {
            Log.d(BagDeviceService.logTag + "getDeviceStatus", "KO");
        }
        log += "response_getConnectedStatus" + " - " + resultcode;
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
    }


    /**
     * Battery response. onBatteryLevel gets the raw percentage whatever the result code.
     */
    @Override
    public void onBatteryRead(ResultCode resultcode, byte readValueByte) {

        log += "response_getBattery" + " - " + resultcode + "\n";
        log += "\t" + "BatteryLefeInPercentage" + " - [" + readValueByte + "]";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));


        BagDeviceService.callback.onBatteryLevel(readValueByte);



        // The low-battery check runs only for pending action 4 and only on SUCCESS. The limit is
        // inclusive: with a limit of 20, a reading of 20 reports ERR_UPDATE_FIRMWARE_LOW_BATTERY
        // and 21 passes. Nothing else is requested here either way.
        switch (BagDeviceService.pendingAction) {
            case 4:
                if (resultcode.equals(ResultCode.SUCCESS)) {

                    if (readValueByte <= BagDeviceService.minBatteryLevel) {
                        Log.e(BagDeviceService.logTag + "ERROR getBattery", "not enough battery to update");
                        BagDeviceService.callback.onError(ErrorCode.ERR_UPDATE_FIRMWARE_LOW_BATTERY.code);
                    }

                } else { // KO
                    Log.e(BagDeviceService.logTag + "ERROR getBattery", "Device battery Request");
                }
                break;
        }


    }

    @Override
    public void onUbiRead(ResultCode resultcode, byte[] value) {

        // An empty answer only clears hasUbi, with no log entry; a non-empty one sets it and logs
        // the bytes decoded with the platform default charset.
        if (value.length == 0) {
            BagDeviceService.hasUbi = false;
        } else {
            BagDeviceService.hasUbi = true;
            String resp_value = new String(value);
            log += "response_getUBI" + " - " + resultcode + "\n";
            log += "\t" + "UBI" + " - [" + resp_value + "]";
            BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
            BagDeviceService.bytesToString(value);
        }
    }

    @Override
    public void onFirmwareUpgradeProgress(FileArea area, int position) {
        // The same position goes to the log, the system log and the callback; the callback
        // receives only the position, not the area.
        String UpgradeType = "notify_firmware_upgrade_progress " + area + " : " + position + "%\n";
        Log.d(BagDeviceService.logTag, "UpgradeType: " + area + "Progress: " + position);
        log += UpgradeType;
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
        BagDeviceService.callback.onFirmwareUpgradeProgress(position);
    }

    void sendPowerOffImage(File file) {
        // Needs registrationHandler set by onTagReady; the only caller here passes
        // BagDeviceService.powerOffImageFile.
        BagDeviceService.registrationHandler.sendPowerOffImage(file);
    }

    @Override
    public void onPowerOffImageProgress(String tag, int id, int progress) {
        String UpgradeType = "notify_send_poweroff_image_progress " + tag + " " + id + " : " + progress + "\n";
        log += UpgradeType;
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
        // The tag and id go only into the log; the callback receives just the progress.
        BagDeviceService.callback.onPowerOffImageProgress(progress);
    }

    @Override
    public void onDeviceStatus(boolean isRegisted,
                               boolean isInWorkableTemperature,
                               boolean hasEnoughBattery) {
        // The three flags are checked independently, so one notification can report up to three
        // errors. Temperature and battery failures also call disconnect, which therefore runs
        // twice when both fail; an unregistered device is only reported.
        if (isRegisted) {
            Log.d("notify_device_status", "is Registed");

        } else {// NOT Registed
            Log.d("notify_device_status", "NO Registed");
            BagDeviceService.callback.onError(ErrorCode.ERR_DEVICE_NOT_REGISTERED.code);
        }

        if (isInWorkableTemperature) {
            Log.d("notify_device_status", "is in Workable Temperature");
        } else { // NO in Workable Temperature
            Log.d("notify_device_status", "NO in Workable Temperature");
            BagDeviceService.callback.onError(ErrorCode.ERR_DEVICE_NOT_WORKABLE_TEMPERATURE.code);
            BagDeviceService.disconnect();
        }

        if (hasEnoughBattery) {
            Log.d("notify_device_status", "has Enough Battery");
        } else { // NO has Enough Battery
            Log.d("notify_device_status", "NO has Enough Battery");
            BagDeviceService.callback.onError(ErrorCode.ERR_DEVICE_NOT_ENOUGH_BATTERY.code);
            BagDeviceService.disconnect();
        }

        // These lines are appended but not posted here; they reach the UI with the next handler
        // that posts the log.
        log += "notify_connected_status" + " " + "\n";
        log += "\t" + "isRegisted=" + isRegisted + "\n";
        log += "\t" + "isInWorkableTemperature=" + isInWorkableTemperature + "\n";
        log += "\t" + "hasEnoughBattery=" + hasEnoughBattery + "\n";
    }

    /**
     * setUbi response. onBagDeviceRegistered sees every result first, and any failure reports ERR_SET_UBI
     * whatever the pending action.
     */
    @Override
    public void onUbiSet(ResultCode resultcode) {
        BagDeviceService.callback.onBagDeviceRegistered(resultcode);
        log += "response_setUBI" + " - " + resultcode;
        Log.i(BagDeviceService.logTag, "MyConnectionListen" + " - " + log);
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));


        if (resultcode.equals(ResultCode.SUCCESS)) {

            // For pending action 1, a successful setUbi ends the registration chain with
            // setBusy(true); other actions get no extra call.
            switch (BagDeviceService.pendingAction) {
                case 1:
                    if (resultcode.equals(ResultCode.SUCCESS)) {
                        BagDeviceService.callback.setBusy(true);
                    } else {
                        BagDeviceService.callback.setBusy(false);
                    }
                    break;

            }
        } else {
            // SetUbi is KO
            BagDeviceService.callback.onError(ErrorCode.ERR_SET_UBI.code);
        }
    }

    @Override
    public void onFirmwareVersionRead(ResultCode resultcode, byte[] value) {
        // Decoded with the default charset only for the log; the stored versions use bytesToString
        // instead.
        String resp_value = new String(value);
        log += "response_getFirmwareVersion" + " - " + resultcode + "\n";
        log += "\t" + "FirmwareVersion" + " - [" + resp_value + "]";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
        Log.i(BagDeviceService.logTag, "response_getFirmwareVersion" + " - " + resp_value);

        switch (BagDeviceService.pendingAction) {
            case 1:
                if (resultcode.equals(ResultCode.SUCCESS)) {

                    // For action 1, a supported version resets the power-off image first, and
                    // setUbi then follows in onPowerOffImageReset. Otherwise setUbi is sent at once.
                    BagDeviceService.firmwareVersion = BagDeviceService.bytesToString(value);

                    if (BagDeviceService.isVersionSupported(BagDeviceService.firmwareVersion)) {
                        BagDeviceService.registrationHandler.resetPowerOffImage();
                    } else {
                        // getBytes() encodes registrationId with the platform default charset.
                        BagDeviceService.registrationHandler.setUbi(BagDeviceService.registrationId.getBytes());
                    }

                } else {

                    // A failure passes the library value to onError and sends no setUbi, so the
                    // registration chain stops.
                    BagDeviceService.callback.onError(resultcode.getValue());
                }
                break;
            case 4:
                if (resultcode.equals(ResultCode.SUCCESS)) {
                    // Action 4 keeps only extractFirstToken's result as the firmware version,
                    // while actions 1 and 6 keep the whole bytesToString text.
                    BagDeviceService.firmwareVersion = BagDeviceService.extractFirstToken(BagDeviceService.bytesToString(value));
                    BagDeviceService.callback.onHardwareFirmwareVersions(BagDeviceService.hardwareVersion, BagDeviceService.firmwareVersion);
                    // apiBaseUrl is joined with no separator, so it must end in "/". Example:
                    // registrationCode "R1", firmware "2.0" and hardware "H3" give
                    // ...v1/bag/R1/firmware?current_fw_version=2.0&current_hw_version=H3.
                    String url = BagDeviceService.apiBaseUrl + "v1/bag/" + BagDeviceService.registrationCode + "/firmware?" + "current_fw_version=" + BagDeviceService.firmwareVersion + "&current_hw_version=" + BagDeviceService.hardwareVersion;
                    BagDeviceService.fetchFirmwareInfo(url);

                } else { // KO
                    if (BagDeviceService.pendingAction == 4) {
                        // On failure the callback still gets onHardwareFirmwareVersions, with a
                        // message in the hardware slot and "0" as the firmware, and no URL is
                        // fetched.
                        BagDeviceService.callback.onHardwareFirmwareVersions("Firmware version request request", "0");
                    }
                    Log.e(BagDeviceService.logTag + "getHardwareVersion", "Firmware version request KO");
                }
                break;
            case 6:
                // A library failure passes its own value to onError, while an unsupported version
                // reports the app's ERR_GET_FIRMWARE_VERSION.
                if (resultcode.equals(ResultCode.SUCCESS)) {

                    BagDeviceService.firmwareVersion = BagDeviceService.bytesToString(value);

                    // For action 6 the upload starts only when the version read here is supported,
                    // and powerOffImageFile must already be set.
                    if (BagDeviceService.isVersionSupported(BagDeviceService.firmwareVersion)) {
                        sendPowerOffImage(BagDeviceService.powerOffImageFile);
                    } else {
                        BagDeviceService.callback.onError(ErrorCode.ERR_GET_FIRMWARE_VERSION.code);

                    }
                } else {
                    BagDeviceService.callback.onError(resultcode.getValue());
                }
                break;
            // Any other pending action has no use for the version; asking again would only bring
            // this answer back.
            default:
                break;

        }
    }

    @Override
    public void onDemoModeImageProgress(String tag, int id, int progress) {
        String UpgradeType = "notify_send_demo_mode_image_progress " + tag + " " + id + " : " + progress + "\n";
        // Only appended to the log; no message is posted and the callback is not told.
        log += UpgradeType;
    }

    @Override
    public void onUbiRemoved(ResultCode resultcode) {
        log += "response_removeUBI" + " - " + resultcode;
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
    }

    @Override
    public void onSerialNumberRead(ResultCode resultcode, byte[] value) {

        // In this class serialNumberRead only ever turns true, so a failed read leaves any earlier
        // true in place, and onActivationCodeRead relies on that flag. deviceSerial is overwritten
        // whatever the result code.
        if (resultcode.equals(ResultCode.SUCCESS)) {
            BagDeviceService.serialNumberRead = true;
        }
        String resp_value = new String(value);
        log += "response_getFirmwareVersion" + " - " + resultcode + "\n";
        log += "\t" + "SerialNumber" + " - [" + resp_value + "]";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
        BagDeviceService.deviceSerial = BagDeviceService.bytesToString(value);

        switch (BagDeviceService.pendingAction) {

            // Action 1 follows the serial number with the activation code. Action 4 also stores
            // the same text as registrationCode, which goes into the firmware URL, and asks for
            // the hardware version. Other actions stop here.
            case 1:

                BagDeviceService.registrationHandler.requestActivationCode();
                break;
            case 4:
                BagDeviceService.registrationCode = BagDeviceService.bytesToString(value);
                BagDeviceService.registrationHandler.requestHardwareVersion();
                break;
            default:
        }
    }

    @Override
    public void onDemoModeSwitched(ResultCode resultcode) {
        log += "response_switchToDemoMode" + " - " + resultcode;
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));

        if (resultcode.equals(ResultCode.SUCCESS)) {
            // A failed switch reports the library's value, not an app ErrorCode.
            BagDeviceService.callback.onDemoModeSwitched(true);
        } else {
            BagDeviceService.callback.onError(resultcode.getValue());
        }

    }

    @Override
    public void onMacAddressRead(ResultCode resultcode, byte[] value) {
        // The MAC address bytes are neither decoded nor stored; only the result code is logged.
        log += "response_getMacAddr" + " - " + resultcode + "\n";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
    }

    @Override
    public void onFirmwareUpgradeBegin() {
        Log.i(BagDeviceService.logTag, "notify_firmware_upgrade_begin()");
        log += "notify_firmware_upgrade_begin" + " - " + "\n";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
    }

    @Override
    public void onEpdUpdated(ResultCode resultcode) {
        log += "response_updateEpd" + " - " + resultcode + "\n";
        // The only post with what 2 and a null object; the appended text waits for the next post.
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, null));
    }

    @Override
    public void onActivationCodeRead(ResultCode resultcode, byte[] value) {
        if (resultcode.equals(ResultCode.SUCCESS)) {
            BagDeviceService.activationCodeRead = true;
        }
        String resp_value = new String(value);
        log += "response_getActivationCode" + " - " + resultcode + "\n";
        log += "\t" + "ActivationCode" + " - [" + resp_value + "]";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
        BagDeviceService.activationCode = BagDeviceService.bytesToString(value);
        // Outcomes: with both flags true, the code and serial are reported together; a serial read
        // without the code gives ERR_GET_ACTIVATION_CODE; neither read gives
        // ERR_GET_SERIAL_NUMBER; a code read without the serial reports nothing. Both flags
        // persist from earlier reads, so an earlier true still counts.
        if (BagDeviceService.serialNumberRead) {
            if (BagDeviceService.activationCodeRead) {
                BagDeviceService.callback.onActivationCodeAndSerialNumber(BagDeviceService.activationCode, BagDeviceService.deviceSerial);
            } else { // KO
                BagDeviceService.callback.onError(ErrorCode.ERR_GET_ACTIVATION_CODE.code);
            }
        } else {
            if (!BagDeviceService.activationCodeRead) {
                BagDeviceService.callback.onError(ErrorCode.ERR_GET_SERIAL_NUMBER.code);
            }
        }
    }

    @Override
    public void onFirmwareUpgradeEnd() {
        Log.i(BagDeviceService.logTag, "notify_firmware_upgrade_end()");
        log += "notify_firmware_upgrade_end" + " - " + "\n";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
    }

    /**
     * Power-off image response. Peer cancellation maps to the app's own error code; other failures
     * pass the library's value straight to onError.
     */
    @Override
    public void onPowerOffImageSent(ResultCode resultcode) {
        log += "response_sendPowerOffImage" + " - " + resultcode + "\n";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));

        Log.e(BagDeviceService.logTag, "response_sendPowerOffImage" + " - " + resultcode);

        if (resultcode == ResultCode.SUCCESS) {
            BagDeviceService.callback.onBagDeviceCustomized(true);
        } else {
            if (resultcode.equals(ResultCode.ERR_CANCEL_BY_PEER)) {
                BagDeviceService.callback.onError(ErrorCode.ERR_CANCEL_BY_PEER.getCode());
            } else {
                BagDeviceService.callback.onError(resultcode.getValue());
            }
        }

    }

    /**
     * Hardware-version response. For action 4 the stored value feeds the firmware request that
     * follows. Any other action leaves it there.
     */
    @Override
    public void onPcbaCodeRead(ResultCode resultcode, byte[] value) {
        String resp_value = new String(value);
        log += "response_getPcbaCode" + " - " + resultcode + "\n";
        log += "\t" + "HardwareVesion" + " - [" + resp_value + "]";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));

        // A failed read under action 4 reports "0" as the firmware version and stops the chain;
        // under any other action the value is only logged and hardwareVersion is left unchanged.
        switch (BagDeviceService.pendingAction) {
            case 4:
                if (resultcode.equals(ResultCode.SUCCESS)) {
                    BagDeviceService.hardwareVersion = BagDeviceService.bytesToString(value);
                    BagDeviceService.registrationHandler.requestFirmwareVersion();
                } else { // KO
                    if (BagDeviceService.pendingAction == 4) {
                        BagDeviceService.callback.onHardwareFirmwareVersions("Hardware version request request", "0");
                    }
                    Log.e(BagDeviceService.logTag + "ERROR HardwareVersion", "Hardware version");
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onFirmwareUpgraded(ResultCode resultcode) {
        Log.i(BagDeviceService.logTag, "BagDeviceService - response_firmwareUpgrade() is called !");
        log += "response_firmwareUpgrade" + " - " + resultcode + "\n";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));

        if (resultcode.equals(ResultCode.SUCCESS)) {

            // Success reports latestFirmwareVersion, which this class never sets, rather than the
            // version read from the tag. Failures map as in onPowerOffImageSent.
            BagDeviceService.callback.onFirmwareUpgraded(true, BagDeviceService.latestFirmwareVersion);
        } else {
            if (resultcode.equals(ResultCode.ERR_CANCEL_BY_PEER)) {
                BagDeviceService.callback.onError(ErrorCode.ERR_CANCEL_BY_PEER.getCode());
            } else {
                BagDeviceService.callback.onError(resultcode.getValue());
            }
        }

    }

    @Override
    public void onLanguageSet(ResultCode resultcode, byte[] value) {
        Log.i(BagDeviceService.logTag, "response_setLanguage() is called !");

        // Asks for the firmware version whatever resultcode says, ignoring the value array; what
        // follows depends on pendingAction in the firmware-version handler.
        BagDeviceService.registrationHandler.requestFirmwareVersion();

    }

    @Override
    public void onSerialNumberSet(ResultCode resultcode) {
        log += "response_setSerialNumber" + " - " + resultcode;
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
    }

    @Override
    public void onActivationCodeSet(ResultCode resultcode) {
        log += "response_setActivationCode" + " - " + resultcode;
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, log));
    }

    @Override
    public void onFlightTagDone(ResultCode resultcode) {
        Log.i(BagDeviceService.logTag, "response_setFlightTagDone()" + " is called !");
        // The result code goes to the callback as is, with no log entry and no success check.
        BagDeviceService.callback.onEBagTagSent(resultcode);
    }

    @Override
    public void onPowerOffImageReset(ResultCode resultcode) {
        Log.i(BagDeviceService.logTag, "BagDeviceService" + " - " + "response_resetPowerOffImage()" + " is called !");
        log += "response_resetPowerOffImage" + " - " + resultcode + "\n";
        BagDeviceService.uiHandler.sendMessage(BagDeviceService.uiHandler.obtainMessage(2, this.log));

        // Action 1 sends setUbi whatever the reset result, completing the step begun in
        // onFirmwareVersionRead. Action 7 reports busy true on success and false otherwise.
        switch (BagDeviceService.pendingAction) {
            case 1:
                BagDeviceService.registrationHandler.setUbi(BagDeviceService.registrationId.getBytes());
                break;
            case 7:
                if (resultcode.equals(ResultCode.SUCCESS)) {
                    BagDeviceService.callback.setBusy(true);
                } else {
                    BagDeviceService.callback.setBusy(false);
                }
                break;

        }
    }

    @Override
    public void onBagTagIdSet(ResultCode result) {
        // The per-field flight-tag notifications from here to the end only write to the system
        // log; they touch no shared state and post nothing to uiHandler.
        Log.i(BagDeviceService.logTag, "notify_flightTag_setBagTagId()" + " is called !");
    }

    @Override
    public void onHasPriorityTypeSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setHasPriorityType()" + " is called !");
    }

    @Override
    public void onPriorityTypeSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setPriorityType()" + " is called !");
    }

    @Override
    public void onIsInsideEUSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setIsInsideEU()" + " is called !");
    }

    @Override
    public void onFileKeySet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setFileKey()" + " is called !");
    }

    @Override
    public void onPassengerNameSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setPassengerName()" + " is called !");
    }

    @Override
    public void onFlightDestinationSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setFlightDestination()" + " is called !");
    }

    @Override
    public void onFlightNumberSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setFlightNumber()" + " is called !");
    }

    @Override
    public void onFlightDateSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setFlightDate()" + " is called !");
    }

    @Override
    public void onRouteSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setRoutingSet()" + " is called !");
    }

    @Override
    public void onQrCodeSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setQrCode()" + " is called !");
    }

    @Override
    public void onAirLineLogoIdSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setAirLineLogoId()" + " is called !");
    }

    @Override
    public void onAirLineLogoImageSet(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_setAirLineLogoImage()" + " is called !");
    }

    @Override
    public void onFlightTagEpdUpdated(ResultCode result) {
        Log.i(BagDeviceService.logTag, "notify_flightTag_updateEPD()" + " is called !");
    }
}
