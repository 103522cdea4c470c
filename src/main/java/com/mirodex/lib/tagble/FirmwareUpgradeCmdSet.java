/*
 * Runs a firmware upgrade over a TagConnection as a chain of command-25 requests, each carrying a
 * one-byte area index. start sends the opening request. accept then checks each reply's index byte
 * against the current state and reacts. It starts a YmodemSender for the main file, then the
 * resource file, then the customized file, skipping any area whose file was not found. Y-modem
 * packets go to the active sender in the meantime. When no file is left, the end request is sent,
 * and the final result goes to the connection's onFirmwareUpgraded.
 */
package com.mirodex.lib.tagble;

import static com.mirodex.lib.tagble.UpgradeStep.*;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

class FirmwareUpgradeCmdSet implements CommandChannel{
    YmodemSender ymodemSender;
    CommandRequest pendingCommand;
    /**
     * Starts at IDLE, and start() only runs from IDLE. Reaching DONE is what makes isClosed()
     * return true.
     */
    UpgradeStep state = IDLE;
    private FileResolver upgradeInfo;
    CancelSource cancelSource;
    boolean ymodemInProgress = false;
    /**
     * Each file field stays null when its area had no usable file. accept also sets it back to
     * null once that area's completion reply arrives. sendNext always picks the first non-null
     * field.
     */
    FirmwareFile mainFile;
    FirmwareFile resFile;
    FirmwareFile customFile;

    /**
     * Holds the result byte of the latest command-25 reply. At the finish it is replaced by a
     * cancel code when cancelSource is USER or PEER.
     */
    ResultCode errorCode;
    private TagConnection connection;
    ProgressSink callback;
    static final String TAG = FirmwareUpgradeCmdSet.class.getSimpleName();
    private YmodemProgressRelay ymodemListener = new YmodemProgressRelay(this);
    private ConnLostResponseListener sender = new ConnLostResponseListener(this);
    /**
     * An area's file is kept only if resolveFile returns a non-null File that exists and is
     * readable. Otherwise that area is left out of the upgrade.
     */
    private FirmwareUpgradeCmdSet(FileResolver info, ProgressSink callback, TagConnection conn) {
        upgradeInfo = info;
        connection = conn;
        this.callback = callback;

        File f;
        f = upgradeInfo.resolveFile(FileArea.MAIN);
        if(f != null && f.exists() && f.canRead()) {
            mainFile = new FirmwareFile(f,"p1.code");
        }
        f = upgradeInfo.resolveFile(FileArea.RESOURCE);
        if(f != null && f.exists() && f.canRead()) {
            resFile = new FirmwareFile(f,"uiresp1.bin");
        }

        f = upgradeInfo.resolveFile(FileArea.CUSTOMIZED);
        if(f != null && f.exists() && f.canRead()) {
            customFile = new FirmwareFile(f,"cusresp1.bin");
        }

    }

    /**
     * Returns null after logging when the connection or the resolver is null. The progress
     * callback is not checked.
     */
    public static FirmwareUpgradeCmdSet create(FileResolver info, ProgressSink callback, TagConnection tag) {
        FirmwareUpgradeCmdSet upgrade = null;

        if (tag == null) {
            Log.i(TAG,"createFirmwareUpgradeCmdSet() -- no connection !");
        } else if (info == null ) {
            Log.i(TAG,"createFirmwareUpgradeCmdSet() -- FirmwareUpgradeInfo==null !");
        } else {
            upgrade = new FirmwareUpgradeCmdSet(info, callback, tag);
        }

        return upgrade;
    }

    /**
     * The state moves to reqState before sending, and to respState only if connection.send
     * succeeds. A failed send therefore leaves the state at the request step, where no branch in
     * accept matches. The method also returns false when buildCommand gives null.
     */
    private boolean sendCmd(UpgradeStep reqState, UpgradeStep respState) {
        boolean result = false;

        pendingCommand = buildCommand(reqState);

        if (pendingCommand == null) {
            Log.e(TAG,"sendCmd - " + reqState+ " failed to make command !");
        } else {
            setState(reqState);
            result = connection.send(pendingCommand);
            if (result) {
                setState(respState);
            } else {
                Log.e(TAG,"sendCmd - " + reqState + " failed to send command !");
            }
        }

        return result;
    }

    final void setState(UpgradeStep newState) {
        synchronized (state) {
            state = newState;
        }
    }



    /**
     * Every request is command 25 with one parameter byte: 0 to start, 1 for main, 2 for resource
     * UI, 3 for custom resource and 0xFF to end. Any other step returns null.
     */
    CommandRequest buildCommand(UpgradeStep reqState) {
        CommandRequest result = null;
        byte[] parameters = null;
        if (SEND_UPGRADE_START_REQ == reqState) {
            parameters = new byte[1];
            parameters[0] = 0;
            result = new CommandRequest((byte)25, sender, parameters);
        } else if(SEND_MAIN_REQ ==reqState) {
            parameters = new byte[1];
            parameters[0] = 1;
            result = new CommandRequest((byte)25, sender, parameters);
        }
        else if(SEND_RES_UI_REQ ==reqState) {
            parameters = new byte[1];
            parameters[0] = 2;
            result = new CommandRequest((byte)25, sender, parameters);
        }
        else if(SEND_CUSTOM_RES_REQ ==reqState) {
            parameters = new byte[1];
            parameters[0] = 3;
            result = new CommandRequest((byte)25, sender, parameters);
        }

        else if(SEND_UPGRADE_END_REQ ==reqState) {
            parameters = new byte[1];
            parameters[0] = (byte) 0xff;
            result = new CommandRequest((byte)25, sender, parameters);
        }
        return result;
    }



    /**
     * Takes areas in the fixed order main, resource, custom. When all three are null, the end
     * request goes out.
     */
    private boolean sendNext() {
        boolean sendResult = false;
        if(mainFile != null) {
            sendResult = sendCmd(SEND_MAIN_REQ, WAIT_MAIN_RESP);
        }
        else if(resFile != null) {
            sendResult = sendCmd(SEND_RES_UI_REQ, WAIT_RES_UI_RESP);

        }
        else if(customFile != null) {
            sendResult = sendCmd(SEND_CUSTOM_RES_REQ, WAIT_CUSTOM_RES_RESP);
        }

        else {
            sendResult = sendCmd(SEND_UPGRADE_END_REQ, WAIT_UPGRADE_END_RESP);
        }
        if(!sendResult)
            Log.e(TAG,"sendNext() - failed !");
        return sendResult;
    }

    @Override
    public boolean start() {
        boolean result = false;
        // A second start() after the first has left IDLE logs and returns false.
        if (state != IDLE) {
            Log.e(TAG,"send - invalid step " + state);
        } else {
            result = sendCmd(SEND_UPGRADE_START_REQ,WAIT_UPGRADE_START_RESP);
        }
        return result;
    }

    @Override
    public boolean accept(TagResponse pkt) {
        boolean isDone = false;
        boolean result = true;

        // Masking with 0x7F lets a reply with the high bit set match too. For example, 0x99 & 0x7F
        // = 25.
        byte code = (byte) (pkt.getCode() & 0x7F);
        if(25 == code) {// start upgrade
            byte[] rtnData = pkt.getData();
            // Reads byte 1 as the result code and byte 2 as the area index that echoes the request
            // parameter.
            errorCode = ResultCode.fromValue( rtnData[1] & 0xff);

            int indexType =(rtnData[2] & 0xff);
            // Each branch needs both the expected index and the matching wait state. A reply that
            // is out of order or repeated falls to the logging branch and changes nothing.
            if(indexType == 0 && state == WAIT_UPGRADE_START_RESP) {
                callback.onTransferStart();
                sendNext();
            }
            else if(1 == indexType && state == WAIT_MAIN_RESP) {
                ArrayList<FirmwareFile> list = new ArrayList<FirmwareFile>();
                list.add(mainFile);
                ymodemSender = YmodemSender.create(list,(ymodemListener), connection);
                setState(RUN_YMODEM_MAIN);
                ymodemSender.start();
            }
            else if(0x81 == indexType && state == WAIT_NOTIFY_MAIN_DONE) {
                mainFile = null;
                if(cancelSource == CancelSource.NONE)
                    sendNext();
                else isDone = true;

            }
            else if(2 == indexType && state == WAIT_RES_UI_RESP) {
                ArrayList<FirmwareFile> list = new ArrayList<FirmwareFile>();
                list.add(resFile);
                ymodemSender = YmodemSender.create(list,(ymodemListener),connection);
                setState(RUN_YMODEM_RES_UI);
                ymodemSender.start();
            }
            else if(0x82 == indexType && state == WAIT_NOTIFY_RES_UI_DONE) {
                resFile = null;
                if(cancelSource == CancelSource.NONE)
                    sendNext();
                else isDone = true;

            }
            else if(3 == indexType && state == WAIT_CUSTOM_RES_RESP) {
                ArrayList<FirmwareFile> list = new ArrayList<FirmwareFile>();
                list.add(customFile);
                ymodemSender = YmodemSender.create(list,(ymodemListener),connection);
                setState(RUN_YMODEM_CUSTOM_RES);
                ymodemSender.start();
            }
            else if(0x83 == indexType && state == WAIT_NOTIFY_CUSTOM_RES_DONE) {
                customFile = null;
                if(cancelSource == CancelSource.NONE)
                    sendNext();
                else isDone = true;

            }
            else if(0xFF == indexType && state == WAIT_UPGRADE_END_RESP) {
                callback.onTransferEnd();
                isDone = true;
            }
            else {
                Log.e(TAG,"receive - invalid pkt !");
                HexDump.logHex(state.toString(),rtnData,rtnData.length);
            }
        }
        else if (60 == pkt.getCode() || 61 == pkt.getCode() || 59 == code) {
            // y-modem packet
            if (ymodemInProgress) ymodemSender.requestCancel();
            ymodemSender.accept(pkt);
            // Once the sender closes, its cancel source is kept for the next completion reply.
            // Dropping the sender makes isCancelled() depend only on ymodemInProgress.
            if (ymodemSender.isClosed()) {
                cancelSource = ymodemSender.getCancelSource();
                ymodemSender = null;
            }
        } else {
            // A false return tells the caller this channel did not consume the packet.
            result = false;
        }
        // A USER or PEER cancel source overrides the reply's result code. Otherwise the last
        // reply's code is passed on unchanged.
        if(isDone) {
            setState(DONE);

            if(cancelSource == CancelSource.USER)
                errorCode = ResultCode.ERR_CANCEL;
            else if(cancelSource == CancelSource.PEER)
                errorCode = ResultCode.ERR_CANCEL_BY_PEER;
            connection.eventCallback.onFirmwareUpgraded(errorCode);
        }
        return result;
    }

    @Override
    public boolean isCancelled() {
        // Reports full for as long as ymodemInProgress is set; without a sender nothing is full.
        return ymodemInProgress ? true : ymodemSender != null && ymodemSender.isCancelled();
    }

    @Override
    public boolean isClosed() {
        // True only after accept has set DONE. A failed send or a bad reply leaves it false.
        return (state == DONE) ? true : false;
    }


}
