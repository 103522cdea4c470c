/*
 * Single-byte Y-modem control codes, with a reverse lookup from a received byte.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

enum YmodemControl {
    Y_SOH(0x01),
    Y_STX(0x02),
    Y_EOT(0x04),
    Y_ACK(0x06),
    Y_NAK(0x15),
    Y_CAN(0x18),
    Y_CRC(0x43);

    int code;

    YmodemControl(int code) {
        this.code = code;
    }

    /**
     * Compares the signed byte with each code, for example 0x43 to Y_CRC. Any other byte is logged
     * and yields null, so callers must handle null.
     */
    static YmodemControl fromByte( byte value) {
        YmodemControl result = null;

        if (value == 0x01) {
            result =  YmodemControl.Y_SOH;
        } else if (value == 0x02) {
            result = YmodemControl.Y_STX;
        } else if (value == 0x04) {
            result = YmodemControl.Y_EOT;
        } else if (value == 0x06) {
            result = YmodemControl.Y_ACK;
        } else if (value == 0x15) {
            result = YmodemControl.Y_NAK;
        } else if (value == 0x18) {
            result = YmodemControl.Y_CAN;
        } else if (value == 0x43) {
            result = YmodemControl.Y_CRC;
        } else {
            Log.e(YmodemSender.TAG,"getYmodemStartByte - unknown byte [" + value + "] !");
        }

        return result;
    }
}
