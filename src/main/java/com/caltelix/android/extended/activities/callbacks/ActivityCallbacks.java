package com.caltelix.android.extended.activities.callbacks;

import com.mirodex.lib.tagble.ResultCode;

import java.util.List;

/**
 * Callbacks of the bag device service for the tag screens: tags in range, registration, pairing,
 * the flight tag, demo mode, the power-off image, firmware steps, device readings and errors. Each
 * method only reports what happened, and the implementer decides how to show it. onError takes an
 * ErrorCode value or a library ResultCode value.
 */
public interface ActivityCallbacks {
    /**
     * This method is called when the flight tag has been sent to the tag.
     *@param res the result of the last flight tag command.
     */
    void onEBagTagSent(ResultCode res);

    /**
     * This method is called when the tag answered the registration (its unique bag id).
     *@param res the result of setting the unique bag id.
     */
    void onBagDeviceRegistered(ResultCode res);

    /**
     * This method is called when the firmware upgrade has ended.
     * @param isSuccess boolean indicating if result was successful or not.
     * @param version the firmware version the tag was upgraded to.
     */
    void onFirmwareUpgraded(boolean isSuccess, String version);

    /**
     * This method is called when pairing with the tag has ended.
     *@param paired boolean indicating if the tag was paired.
     */
    void onBagDevicePaired(boolean paired);

    /**
     * This method is called to report an error.
     *@param errorCode an ErrorCode value or a library ResultCode value.
     */
    void onError(int errorCode);

    /**
     * This method is called while the power-off image is sent.
     * @param progress the percentage sent so far.
     */
    void onPowerOffImageProgress(int progress);

    /**
     * This method is called when the tag reports that it powers off.
     */
    void onDevicePoweredOff();

    /**
     * This method is called with the tags found by the scan.
     * @param devices the tags in range, each a TagDevice.
     */
    void onBagDevicesInRange(List devices);

    /**
     * This method is called with the tag's battery level.
     * @param percentage the battery level in percent.
     */
    void onBatteryLevel(int percentage);

    /**
     * This method is called when the power-off image has been sent.
     */
    void onBagDeviceCustomized(boolean success);

    /**
     * This method is called to set whether the activity is busy.
     * @param b boolean indicating if activity is busy.
     */
    void setBusy(boolean b);

    /**
     * This method is called when a firmware file has been downloaded and checked.
     * @param valid boolean indicating if every file so far was saved and matched its MD5 sum.
     */
    void onFirmwareFilesDownloaded(boolean valid);

    /**
     * This method is called while the firmware is upgraded.
     * @param progress the percentage of the file being sent.
     */
    void onFirmwareUpgradeProgress(int progress);

    /**
     * This method is called when the tag answered the switch to demo mode.
     * @param success boolean indicating if the switch succeeded.
     */
    void onDemoModeSwitched(boolean success);


    /**
     * This method is called with the tag's hardware and firmware versions.
     * @param hardwareVersion the hardware (PCBA) version.
     * */
    void onHardwareFirmwareVersions(String hardwareVersion, String firmwareVersion);

    /**
     * This method is called with the tag's activation code and serial number.
     * @param activationCode the activation code.
     */
    void onActivationCodeAndSerialNumber(String activationCode, String serialNumber);

}
