package com.mirodex.lib.tagble;

import android.util.Log;

import java.util.ArrayList;

/**
 * Builds requests that all report to the same response listener. Each command code is passed as a
 * raw number.
 */
class CommandFactory {
    private static final String TAG = CommandFactory.class.getSimpleName();
    private CommandResponseListener listener;

    CommandFactory(CommandResponseListener listener){
        this.listener = listener;
    }

    public CommandRequest newCommand48() {
        final byte[] payload = {0x01};
        return new CommandRequest((byte) 48, listener, payload);
    }

    /**
     * Returns null for a null or empty image. Otherwise the payload is sent as two parts: a single
     * 0x00 byte, then the image.
     */
    public CommandRequest newCommand16(byte[] image) {
        CommandRequest cmdRet = null;
        if(image!=null && image.length>0) {
            ArrayList<byte[]> payloads = new ArrayList<byte[]>();
            payloads.add(new byte[]{0x00});
            payloads.add(image);
            cmdRet = new CommandRequest((byte) 16, listener, payloads);
        }
        return cmdRet;
    }

    public CommandRequest newCommand58() {
        return new CommandRequest((byte) 58, listener);
    }

    /**
     * Returns null for a null or empty code. Any case variant of "en-us" is sent as lowercase
     * "en-us". Other codes are sent unchanged.
     */
    public CommandRequest newSetLanguageCommand(byte[] langCode) {
        CommandRequest cmdRet = null;
        if(null!=langCode && langCode.length>0) {
            if("en-us".compareToIgnoreCase(new String(langCode)) == 0) {
                langCode = "en-us".getBytes();
            }
            cmdRet =  new CommandRequest((byte) 23, this.listener, langCode);
        } else {
            Log.i(TAG, "getCmd_SetLanguage() - invalid langCode !");
        }
        return cmdRet;
    }

    public CommandRequest newCommand13() {
        return new CommandRequest((byte) 13, listener);
    }

    public CommandRequest newCommand20() {
        return new CommandRequest((byte) 20, listener);
    }

    public CommandRequest newCommand26() {
        return new CommandRequest((byte) 26, listener);
    }

    public CommandRequest newCommand27() {
        return new CommandRequest((byte) 27, listener);
    }

    public CommandRequest newCommand30() {
        return new CommandRequest((byte) 30, listener);
    }

    public CommandRequest newCommand11() {
        return new CommandRequest((byte) 11, listener);
    }
}
