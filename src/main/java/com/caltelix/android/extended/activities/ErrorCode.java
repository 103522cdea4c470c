package com.caltelix.android.extended.activities;

/**
 * The app's own error codes, handed to ActivityCallbacks.onError next to the library's
 * ResultCode values (0 to 13, 0x8001 to 0x8005, -1), which none of them equals.
 */
public enum ErrorCode {
    ERR_DEVICE_NOT_REGISTERED(61), ERR_DEVICE_NOT_WORKABLE_TEMPERATURE(62), ERR_DEVICE_NOT_ENOUGH_BATTERY(63),
    ERR_CANCEL_BY_PEER(103), ERR_BLE_DISCONNECTED(104), ERR_BLUETOOTH_NOT_ENABLED(108),
    ERR_SET_UBI(110), ERR_GET_FIRMWARE_VERSION(111), ERR_GET_ACTIVATION_CODE(112), ERR_GET_SERIAL_NUMBER(113),
    ERR_UPDATE_FIRMWARE_LOW_BATTERY(120), ERR_UPDATE_FIRMWARE_UNAVAILABLE(121), ERR_VOLLEY_TIMEOUT(140);

    public int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
