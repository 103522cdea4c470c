package com.mirodex.lib.tagble;

import android.util.Log;

import java.util.ArrayList;

/**
 * Builds CommandRequest objects for the tag's commands, each with a fixed command code and the
 * listener given at construction. Some carry a byte payload and the rest are built without one.
 * The set-UBI and set-language builders return null instead of a request when their input is null
 * or empty.
 */
class CommandFactory {
    private static final String TAG = CommandFactory.class.getSimpleName();
    private CommandResponseListener listener;

    CommandFactory(CommandResponseListener listener){
        this.listener = listener;
    }

    public CommandRequest newQueryTagStatusCommand() {
        final byte[] payload = {0x01};
        return new CommandRequest((byte) 48, listener, payload);
    }

    /**
     * Returns null for a null or empty UBI. Otherwise the payload is sent as two parts: a single
     * 0x00 byte, then the UBI.
     */
    public CommandRequest newSetUbiCommand(byte[] ubi) {
        CommandRequest cmdRet = null;
        if(ubi!=null && ubi.length>0) {
            ArrayList<byte[]> payloads = new ArrayList<byte[]>();
            payloads.add(new byte[]{0x00});
            payloads.add(ubi);
            // The two parts are passed as a list, through the CommandRequest constructor that
            // takes several payloads.
            cmdRet = new CommandRequest((byte) 16, listener, payloads);
        }
        return cmdRet;
    }

    public CommandRequest newFirmwareVersionCommand() {
        return new CommandRequest((byte) 58, listener);
    }

    public CommandRequest newSetLanguageCommand(byte[] langCode) {
        CommandRequest cmdRet = null;
        if(null!=langCode && langCode.length>0) {
            // Any upper- or lower-case spelling of en-us is replaced by the lowercase bytes
            // "en-us". Other codes pass through unchanged.
            if("en-us".compareToIgnoreCase(new String(langCode)) == 0) {
                langCode = "en-us".getBytes();
            }
            cmdRet =  new CommandRequest((byte) 23, this.listener, langCode);
        } else {
            // A null or empty code is logged, and the method returns null.
            Log.i(TAG, "getCmd_SetLanguage() - invalid langCode !");
        }
        return cmdRet;
    }

    public CommandRequest newSerialNumberCommand() {
        return new CommandRequest((byte) 13, listener);
    }

    public CommandRequest newDemoModeCommand() {
        return new CommandRequest((byte) 20, listener);
    }

    public CommandRequest newActivationCodeCommand() {
        return new CommandRequest((byte) 26, listener);
    }

    public CommandRequest newPcbaCodeCommand() {
        return new CommandRequest((byte) 27, listener);
    }

    public CommandRequest newResetPowerOffImageCommand() {
        return new CommandRequest((byte) 30, listener);
    }

    public CommandRequest newBatteryCommand() {
        return new CommandRequest((byte) 11, listener);
    }
}
