/*
 * Sends one or more files to the tag over a YMODEM-style exchange carried inside tag commands.
 * create() checks and wraps the files, start() sends a request with the first file's size and
 * name, and accept() is fed each TagResponse: the event reply to that request arms the file loop,
 * code 60 control bytes (C, ACK, NAK, CAN) drive handleControlByte through file info, data and
 * double-EOT steps for each file, and code 61 ends the run and reports through the listener. stage
 * tracks the overall run, ymodemStep the per-file exchange, and sendState with cancelSource the
 * cancel handshake.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

class YmodemSender  implements CommandChannel {
    public static final String TAG = YmodemSender.class.getSimpleName();

    /**
     * Shared pools of reusable 1029- and 133-byte buffers, the YMODEM 1K and 128-byte block sizes
     * with 3 header and 2 CRC bytes.
     */
    private static ArrayList largeBufferPool = new ArrayList();
    private static ArrayList smallBufferPool = new ArrayList();
    /**
     * Stands in when no listener is given, so listener calls need no null check.
     */
    private static TransferCallback defaultListener = new NullTransferCallback();

    /**
     * File to send.
     * @see YmodemFileSource
     */
    ArrayList files;
    private CommandResponseListener session = null;                 //!< command session
    int fileIndex;                                                  //!< current sending file
    /**
     * Last progress value reported for the current file; reset to 0 when the next file starts, so
     * only changes are reported.
     */
    int lastProgress;
    /**
     * Kept so a NAK, or a repeated C while waiting for a data ACK, can resend the same packet.
     */
    CommandRequest lastPacket;                                      //!< last sending packet

    /** ---------------- control state ----------------------- */
    TagConnection connection;
    Object lock = new Object();                                //!< guards the ymodem steps
    TransferCallback listener;
    /**
     * The peer's result byte; widened to int it is sign-extended.
     */
    byte result;                                               // ResultCode
    YmodemState stage;
    CancelState sendState;
    YmodemFileState ymodemStep;        //!< ymodem ack protocol
    CancelSource cancelSource;    //!< user or peer cancel ymodem

    /**
     * Rejects the whole list if the channel is missing, the list is empty, or any entry lacks a
     * name or points at a missing or unreadable file; otherwise wraps each FirmwareFile in a
     * YmodemFileSource in list order.
     */
    public static YmodemSender create(ArrayList files, TransferCallback cb, TagConnection channel) {
        if (channel == null) {
            Log.i(TAG, "createInstance() -- no connection !");
            return null;
        }

        if (files == null || files.size() <= 0) {
            Log.i(TAG, "createInstance() -- no file !");
            return null;
        }

        ArrayList fileList = new ArrayList();
        Iterator iterator = files.iterator();
        FirmwareFile firm;
        while (iterator.hasNext()) {
            if ((firm = (FirmwareFile)iterator.next()).name == null) {
                Log.e(TAG, "createInstance() -- invalid destination !");
                return null;
            }

            if (firm == null || !firm.file.exists() || !firm.file.canRead()) {
                Log.e(TAG, "createInstance() -- invalid file !");
                return null;
            }

            fileList.add(YmodemFileSource.createInstance(firm.file, firm.name));
        }

        return new YmodemSender(fileList, cb, channel);
    }
    /**
     * CRC16_CCITT implementation
     */
    private static short crc16(byte[] src, long count) {
        // Bitwise CRC-16 with polynomial 0x1021 (4129) and initial value 0, over the first count
        // bytes; for the single byte 0x01 it returns 0x1021.
        short crc = 0;
        for(int i = 0; count > 0L; ++i) {
            --count;
            int z = src[i];
            // The shift moves the byte into the high half; the short cast drops any sign-extension
            // bits.
            crc = (short)(crc ^ z << 8);

            for(int j = 0; j < 8; ++j) {
                if((crc & 32768) > 0) {
                    crc = (short)(crc << 1 ^ 4129);
                } else {
                    crc <<= 1;
                }
            }
        }

        return crc;
    }

    private YmodemSender(ArrayList files, TransferCallback listener, TagConnection connection) {
        this.files = files;
        this.connection = connection;
        this.stage = YmodemState.SEND_YMODEM_START_REQUEST;
        this.sendState = CancelState.IDLE;
        this.cancelSource = CancelSource.NONE;
        this.ymodemStep = YmodemFileState.IDLE;
        this.fileIndex = 0;
        // Starting at SEND_YMODEM_START_REQUEST is what lets start() build its request.
        this.listener = listener == null ? defaultListener : listener;
        this.lastProgress = 0;
    }

    private void setStage(YmodemState newStage) {
        synchronized(this.stage) {
            this.stage = newStage;
        }

    }

    private void setYmodemStep(YmodemFileState newStep) {
        Log.i(TAG, "ymodem_step_change: " + this.ymodemStep + "->" + newStep);
        synchronized(this.ymodemStep) {
            this.ymodemStep = newStep;
        }

    }

    /**
     * Copies count bytes from start and runs crc16 on the copy.
     */
    static short crc16Range(byte[] src, long start, long count) {
        byte[] dst = new byte[(int)count];
        System.arraycopy(src, (int)start, dst, 0, (int)count);
        return crc16(dst, count);
    }

    /**
     * Only single-byte messages act; empty ones are ignored and longer ones logged. The cancel
     * handshake is checked first, then the same byte is dispatched by value against ymodemStep.
     */
    private void handleControlByte(byte[] control) {
        synchronized(lock) {
            if (control == null || control.length <= 0) {
                // just return
            } else {
                if (control.length != 1) {
                    Log.e(TAG, "receive() - not support - ignore !");
                    HexDump.logHex("ymodem", control, control.length);
                } else {
                    if (this.sendState != CancelState.IDLE) {
                        // The first control byte after requestCancel triggers the CAN CAN packet;
                        // the byte itself is then dispatched below, where a cancel step matches no
                        // C, ACK or NAK case.
                        if (CancelState.START == this.sendState) {
                            this.sendState = CancelState.SEND_CANCEL_PKT;
                            this.setYmodemStep(YmodemFileState.SEND_USER_CANCEL);
                            CommandRequest cmd2 = this.buildCancelPacket();
                            this.connection.send(cmd2);
                            this.setYmodemStep(YmodemFileState.WAIT_USER_CANCEL_ACK);
                            this.sendState = CancelState.WAIT_CANCEL_ACK;
                        } else if (CancelState.WAIT_CANCEL_ACK == this.sendState && YmodemControl.Y_ACK.code == control[0]) {
                            // The peer's ACK of the cancel ends the file loop; the run then waits
                            // for the result command.
                            this.setYmodemStep(YmodemFileState.CANCELED);
                            this.cancelSource = CancelSource.USER;
                            this.setStage(YmodemState.WAIT_YMODEM_RESULT);
                        }
                    }

                    if (YmodemControl.Y_CRC.code == control[0]) {
                        CommandRequest cmd3;
                        if (this.ymodemStep == YmodemFileState.WAIT_FILE_INFO_START_C) {
                            this.setYmodemStep(YmodemFileState.SEND_FILE_INFO);
                            // Once fileIndex passes the last file, a C gets the empty file-info
                            // block that ends a YMODEM batch instead of another file header.
                            if (this.files.size() <= this.fileIndex) {
                                this.setYmodemStep(YmodemFileState.SEND_NULL_FILE_INFO);
                                cmd3 = this.buildNullFileInfoPacket();
                                this.connection.send(cmd3);
                                this.setYmodemStep(YmodemFileState.WAIT_NULL_FILE_INFO_ACK);
                            } else {
                                cmd3 = this.lastPacket = this.buildDataPacket(((YmodemFileSource)this.files.get(this.fileIndex)).makeStartPacket());
                                this.connection.send(cmd3);
                                this.setYmodemStep(YmodemFileState.WAIT_FILE_INFO_ACK);
                            }
                        } else if (this.ymodemStep == YmodemFileState.WAIT_DATA_START_C) {
                            this.setYmodemStep(YmodemFileState.SEND_DATA);
                            cmd3 = this.lastPacket = this.buildDataPacket(((YmodemFileSource)this.files.get(this.fileIndex)).makeDataPacket());
                            this.connection.send(cmd3);
                            this.setYmodemStep(YmodemFileState.WAIT_DATA_ACK);
                        } else if (this.ymodemStep == YmodemFileState.WAIT_DATA_ACK) {
                            // A repeated C before the data ACK resends the last packet.
                            this.connection.send(this.lastPacket);
                        } else {
                            Log.d(TAG, "receive - [C] - ignore ! " + this.ymodemStep);
                        }
                    } else if (YmodemControl.Y_ACK.code == control[0]) {
                        if (this.ymodemStep == YmodemFileState.WAIT_FILE_INFO_ACK) {
                            Log.i(TAG, "");
                            // Header accepted; the peer's next C asks for the first data block.
                            this.setYmodemStep(YmodemFileState.WAIT_DATA_START_C);
                        } else if (this.ymodemStep == YmodemFileState.WAIT_DATA_ACK) {
                            YmodemFileSource src = (YmodemFileSource)this.files.get(this.fileIndex);
                            int progress = src.getProgress();
                            if (progress != this.lastProgress) {
                                this.lastProgress = progress;
                                this.listener.onProgress(src.getFileName(), this.fileIndex, this.lastProgress);
                            }

                            // The branch taken when isFinished() returns false sends the first
                            // EOT; otherwise the next data block goes out.
                            if (!src.isFinished()) {
                                this.setYmodemStep(YmodemFileState.SEND_EOT1);
                                CommandRequest cmd = this.buildEotPacket();
                                this.connection.send(cmd);
                                this.setYmodemStep(YmodemFileState.WAIT_EOT1_NAK);
                            } else {
                                CommandRequest packet = this.lastPacket = this.buildDataPacket(src.makeDataPacket());
                                this.connection.send(packet);
                            }
                        } else if (this.ymodemStep == YmodemFileState.WAIT_EOT2_ACK) {
                            // Second EOT acknowledged: move to the next file and wait for its C.
                            ++this.fileIndex;
                            this.lastProgress = 0;
                            this.setYmodemStep(YmodemFileState.WAIT_FILE_INFO_START_C);
                        } else if (this.ymodemStep == YmodemFileState.WAIT_NULL_FILE_INFO_ACK) {
                            this.setYmodemStep(YmodemFileState.SUCCESS);
                            this.setStage(YmodemState.WAIT_YMODEM_RESULT);
                        }
                    } else if (YmodemControl.Y_NAK.code == control[0]) {
                        if (this.ymodemStep == YmodemFileState.WAIT_FILE_INFO_ACK) {
                            this.connection.send(this.lastPacket);
                        } else if (this.ymodemStep == YmodemFileState.WAIT_DATA_ACK) {
                            this.connection.send(this.lastPacket);
                        } else if (this.ymodemStep == YmodemFileState.WAIT_EOT1_NAK) {
                            this.setYmodemStep(YmodemFileState.SEND_EOT2);
                            CommandRequest pkt = this.buildEotPacket();
                            this.connection.send(pkt);
                            this.setYmodemStep(YmodemFileState.WAIT_EOT2_ACK);
                        }
                    } else if (YmodemControl.Y_CAN.code == control[0]) {
                        this.setYmodemStep(YmodemFileState.CANCELED);
                        this.cancelSource = CancelSource.PEER;
                        this.setStage(YmodemState.WAIT_YMODEM_RESULT);
                    }
                }
            }

        }
    }

    /**
     * Reuses a pooled buffer if one exists, else allocates; reused buffers keep old contents, so
     * callers must write every byte they send.
     */
    static byte[] obtainBuffer(boolean large) {
        ArrayList list = large ? largeBufferPool : smallBufferPool;
        int size = large ? 1029 : 133;
        return list.size() > 0 ? (byte[])list.remove(0) : new byte[size];
    }

    private CommandRequest buildDataPacket(byte[] packet) {
        CommandRequest cmd = new CommandRequest((byte)60, this.session, packet);
        cmd.setResponseListener(this);
        return cmd;
    }

    /**
     * Only arrays of exactly 1029 or 133 bytes are pooled; others are dropped.
     */
    static void recycleBuffer(byte[] buffer) {
        if (buffer != null) {
            if (buffer.length == 1029) {
                largeBufferPool.add(buffer);
            } else if (buffer.length == 133) {
                smallBufferPool.add(buffer);
            }
        }

    }

    private CommandRequest buildStartPacket() {
        CommandRequest packet = null;
        // A request is built only while the stage is still the initial one, that is until the
        // peer's reply event moves it on.
        if (YmodemState.SEND_YMODEM_START_REQUEST != this.stage) {
            Log.i(TAG, "getCmd_startYmodem() - ignore - already start !");
        } else {
            packet = this.buildYmodemRequest();
        }
        return packet;
    }

    private CommandRequest buildYmodemRequest() {
        byte[] size = new byte[4];
        YmodemFileSource file = (YmodemFileSource)this.files.get(this.fileIndex);
        Log.i(TAG, "makeCmd_YmodemReq() - " + file.remoteName + " sz=0x" + Integer.toHexString((int)file.getFile().length()));

        // Name bytes use the platform default charset.
        byte[] name = file.remoteName.getBytes();
        ArrayList data = new ArrayList();
        long fileLen = file.getFile().length();
        // With a header the announced size is 4 bytes larger: a 1000-byte file is announced as
        // 1004, written little-endian as EC 03 00 00.
        if (file.isWithHeader()) {
            fileLen += 4L;
        }

        ByteUtil.writeLittleEndian32((int)fileLen, size, 0);
        data.add(size);
        data.add(name);
        return new CommandRequest((byte)59, this.session, data);
    }

    private CommandRequest buildCancelPacket() {
        // Two 0x18 (CAN) bytes, the YMODEM cancel sequence.
        byte[] req = new byte[]{24, 24};
        return new CommandRequest((byte)60, this.session, req);
    }

    private CommandRequest buildEotPacket() {
        // A single ASCII EOT byte; sent twice per file.
        byte[] eot = new byte[]{4};
        return new CommandRequest((byte)60, this.session, eot);
    }

    private CommandRequest buildNullFileInfoPacket() {
        byte[] pkt = this.buildNullFileInfoBytes();
        return new CommandRequest((byte)60, this.session, pkt);
    }

    /**
     * Builds a 128-byte block numbered 0 with complement 0xFF and an all-zero payload; the CRC
     * over bytes 3 to 130 is stored high byte first in 131 and 132. Every byte is written, so a
     * reused pool buffer carries nothing over.
     */
    private byte[] buildNullFileInfoBytes() {
        byte[] data = obtainBuffer(false);
        data[0] = 1;
        data[1] = 0;
        data[2] = -1;

        for(int i = 3; i < 131; ++i) {
            data[i] = 0;
        }

        short crc = crc16Range(data, 3L, 128L);
        data[131] = (byte)(crc >>> 8);
        data[132] = (byte)crc;
        return data;
    }

    @Override
    public boolean start() {
        CommandRequest packet = this.buildStartPacket();
        return packet == null ?
                false :
                this.connection.send(packet);
    }

    @Override
    public boolean accept(TagResponse input) {
        boolean state = false;
        // Code 60 carries the control bytes; once any cancel has been recorded, they are logged
        // and dropped but still reported as handled.
        if (60 == input.getCode()) {
            byte[] data = input.getData();
            if (this.cancelSource == CancelSource.NONE) {
                this.handleControlByte(data);
                state = true;
            } else {
                Log.e(TAG, "receive - skip [" + YmodemControl.fromByte(data[0]) + "] due to already canceled by " + this.cancelSource);
                state = true;
            }
        } else if (61 == input.getCode()) {
            // Code 61 ends the run: a recorded user or peer cancel replaces the peer's result byte
            // with ERR_CANCEL or ERR_CANCEL_BY_PEER before onFinished.
            this.setStage(YmodemState.DONE);
            this.result = input.getData()[0];
            int errCode = this.result;
            if (this.cancelSource == CancelSource.USER) {
                errCode = ResultCode.ERR_CANCEL.getValue();
            } else if (this.cancelSource == CancelSource.PEER) {
                errCode = ResultCode.ERR_CANCEL_BY_PEER.getValue();
            }

            this.listener.onFinished(errCode, this.fileIndex);
            Log.i(TAG, "CMD_Y_MODEM_RESULT - err=" + errCode);
            state = true;
        } else if ((input.getCode() & 0x7f) == 59) {
            RxCommon evt = input.getEvent();
            this.result = evt.getParam2();
            if (this.result == ResultCode.SUCCESS.getValue()) {
                if (YmodemState.SEND_YMODEM_START_REQUEST == this.stage) {
                    this.setStage(YmodemState.RUN_Y_MODEM_STEP);
                    this.setYmodemStep(YmodemFileState.WAIT_FILE_INFO_START_C);
                    state = true;
                } else {
                    Log.e(TAG, "receive - ymodem state error ! Force exist !");
                    this.requestCancel();
                    state = true;
                }
            } else {
                Log.e(TAG, "receive - err=" + this.result + " " + this.stage);
                this.listener.onFinished(this.result, 0);
                this.setStage(YmodemState.DONE);
                state = true;
            }
        }

        return state;
    }

    @Override
    public boolean isCancelled() {
        // True as soon as requestCancel was called or any cancel source is recorded.
        return this.sendState == CancelState.IDLE && this.cancelSource == CancelSource.NONE ? false : true;
    }

    @Override
    public boolean isClosed() {
        return YmodemState.DONE == this.stage;
    }

    /**
     * Only arms the cancel; the CAN packet goes out on the next control byte handled, and repeated
     * calls change nothing.
     */
    public void requestCancel() {
        if (this.sendState == CancelState.IDLE) {
            this.sendState = CancelState.START;
        }
    }

    public CancelSource getCancelSource() {
        return this.cancelSource;
    }

}
