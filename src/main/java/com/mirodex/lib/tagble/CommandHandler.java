package com.mirodex.lib.tagble;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

/**
 * Serialises command transmission on this Handler's looper. sendCommand queues a request on its
 * connection and posts a start message. That message takes the next pending request, splits it
 * into chunks through createContext, and calls sendChunks. sendChunks writes chunks one at a time
 * and waits briefly for each write to be counted. After a full batch or a failed write it reposts
 * itself with the context's resend delay. While a send message is queued, a new start message is
 * delayed, so chunks of different commands do not interleave.
 */
class CommandHandler extends Handler {
    private static final int HTXRX_WHAT_CHAR_FFF4 = 1;
    static final int HTX_WHAT_CMD_TIMEUP = 3;
    private static final int HTXRX_WHAT_SEND_DATA = 4;

    final TagServiceImpl service;
    CommandContext current;
    CommandContext last = null;

    CommandHandler(TagServiceImpl service) {
        this.service = service;
    }

   /**
    * The chunks are built once, up front. Setting current here lets the start handler defer later
    * commands by this context's resend delay.
    */
   private CommandContext createContext(int connHandle, TagConnection conn, CommandRequest cmd){
        ArrayList<byte[]> chunks = cmd.buildChunks();

        CommandContext context = new CommandContext(this);
        context.init(connHandle, cmd, chunks.size(), chunks);

        current = context;

        // chunk size
        if ((22==cmd.getCode()) || (10==cmd.getCode())) {
            // file related data tx
            context.setBatchSize(55);
            context.setResendDelay(500);
        } else {
            context.setBatchSize(60);
            context.setResendDelay(100);
        }

        return context;
    }

    private void sendChunks(CommandContext msgCtx){
        // service available ?
        TagConnection conn = service.findConnectionByHandle(msgCtx.connHandle);
        if(conn == null){
            Log.e(TagServiceImpl.TAG2, "txb: no connection.");
            removeMessages(HTXRX_WHAT_SEND_DATA);
            removeMessages(HTXRX_WHAT_CHAR_FFF4);
            return;
        }

        // disconnect in progress ?
        if( conn.disconnectChecker.isPending()) {
            Log.e(TagServiceImpl.TAG2, "txb: HTXRX_WHAT_CHAR_FFF4 - disconnect in progress - drop tx data.");
            removeMessages(HTXRX_WHAT_SEND_DATA);
            removeMessages(HTXRX_WHAT_CHAR_FFF4);
            return;
        }

        // The checkpoint starts at the connection's write count and is bumped before each write. A
        // write counts as done when getWriteCount catches up; from a count of 5, the first chunk
        // sets the checkpoint to 6 and waits for 6.
        int writeCntCheckPoint = conn.getWriteCount();
        int sendOnceTryCnt = 0;
        boolean sendNext;
        final int MAX_CHECK_ALL_SEND_COUNT = 100;
        long sendWaitDelay = msgCtx.getResendDelay();
        ArrayList<byte[]> chunks = msgCtx.chunks;

        do {
            sendNext = false;

            // all sent ?
            if( chunks.size() <= 0) {
                // All chunks are written, so the context moves to last and current is cleared.
                // Readable commands are stored as sent on the connection, and only requests with a
                // progress listener get a timeout message.
                last = msgCtx;
                current = null;

                if (msgCtx.request.getCmdInfo().isReadable()) {
                    conn.addSentCommand(msgCtx.request);
                }

                // debug only
                if ((msgCtx.request.cmdId == 10) || (msgCtx.request.cmdId == 22)) {
                    msgCtx.logTiming();
                }

                if (msgCtx.request.getProgressListener()!=null){
                    scheduleTimeout(msgCtx.connHandle, msgCtx.request);
                }
                return;
            }

            // has timeout ?
            if (msgCtx.deadline <= System.currentTimeMillis() ) {
                removeMessages(HTXRX_WHAT_SEND_DATA);
                Log.e(TagServiceImpl.TAG2, "txb => transfer timeout !");
                msgCtx.logTiming();
                return;
            }

            writeCntCheckPoint++;
            byte[] rawPkt = chunks.remove(0);
            msgCtx.recordSend(rawPkt);
            long sendStartTime = System.currentTimeMillis();
            boolean writeOK = conn.writeData(rawPkt);
            if (writeOK) {
                long sendEndTime;
                // Polls every 3 ms up to 100 times, which is roughly 300 ms before giving up on
                // the write count.
                int retry = MAX_CHECK_ALL_SEND_COUNT;
                do {
                    try {
                        Thread.sleep(3);
                        retry -= 1;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (writeCntCheckPoint == conn.getWriteCount()) break;  // all sent ?
                    if (retry == 0) break;
                } while (true);

                sendEndTime = System.currentTimeMillis();

                // The count did not catch up. The chunk stays recorded as sent and is not
                // requeued, and the batch ends so the next write waits for the resend delay.
                if (writeCntCheckPoint != conn.getWriteCount()) {
                    Log.e(TagServiceImpl.TAG2, "txb => Cmd wirte - failed2 : " + chunks.size() + "/" + msgCtx.chunkCount + " !");
                    Log.e(TagServiceImpl.TAG2, "txb => " + CommandTable.getCommandName(msgCtx.request.getCode())
                            + " ChkCounter->" + writeCntCheckPoint + ":" + conn.getWriteCount()
                            + " alreadyWaitMS=" + (100 - retry) * 3L);
                    sendNext = true;
                }else if (chunks.size() > 0) {
                    // Counts only completed writes with chunks left. With 130 chunks and a batch
                    // of 60, the first two calls write 60 each and reschedule; the third writes
                    // 10, then finds the queue empty and finishes.
                    sendOnceTryCnt++;
                    sendNext = (msgCtx.getBatchSize()==sendOnceTryCnt);
                }
                msgCtx.sendStartTimes.add(sendStartTime);
                msgCtx.sendEndTimes.add(sendEndTime);
            } else {
                Log.e(TagServiceImpl.TAG2, "txb => Cmd wirte - failed1 : " + chunks.size() + "/" + msgCtx.chunkCount + " !");
                // Undoes the record made by recordSend and puts the chunk back at the front, so it
                // is retried first after the resend delay.
                msgCtx.removeLastSent();
                msgCtx.requeueChunk(rawPkt);
                sendNext = true;
            }
        } while (!sendNext);

        // continue with the next batch later
        scheduleSend(msgCtx, sendWaitDelay);
    }


    /**
     * Removing queued send messages first keeps at most one pending send on this handler.
     */
    private boolean scheduleSend(CommandContext context, long delayMs) {
        removeMessages(HTXRX_WHAT_SEND_DATA);
        Message m = obtainMessage(HTXRX_WHAT_SEND_DATA, context);
        return sendMessageDelayed(m, delayMs);
    }



    /**
     * Drops queued start, timeout and send messages, plus any message with what 2.
     */
    void clearAll(){
        removeMessages(HTXRX_WHAT_CHAR_FFF4);
        removeMessages(2);
        removeMessages(HTX_WHAT_CMD_TIMEUP);
        removeMessages(HTXRX_WHAT_SEND_DATA);
    }

    boolean sendCommand(int connHandle, CommandRequest cmd) {
        TagConnection connection = service.findConnectionByHandle(connHandle);
        if(connection!=null) {
            connection.addPendingCommand(cmd);
            // arg1 carries the connection handle. The request itself waits in the connection's
            // pending queue, so queue order decides which command goes out next.
            Message m = obtainMessage(HTXRX_WHAT_CHAR_FFF4, connHandle, 0);
            return sendMessage(m);
        } else {
            Log.e(TagServiceImpl.TAG2, "txh sendCmd() - ignored - no connection.");
        }

        return false;
    }

    boolean scheduleTimeout(int connHandle, CommandRequest cmd) {
        Message m = obtainMessage(HTX_WHAT_CMD_TIMEUP, connHandle, 0, cmd);
        return sendMessageDelayed(m, cmd.getTimeoutMs());
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);

        // The progress listener is told of a timeout only while the connection still lists the
        // command as sent. An active command that is closed by then is detached.
        if(HTX_WHAT_CMD_TIMEUP==msg.what){
            TagConnection connection = service.findConnectionByHandle(msg.arg1);
            CommandRequest cmd = (CommandRequest) msg.obj;
            if(connection==null){
                Log.e(TagServiceImpl.TAG2, "txh: HTX_WHAT_CMD_TIMEUP - no connection - "+cmd.getCmdInfo().codeName());
                return;
            }
            //cmd in the transfer queue ?
            if(connection.containsSentCommand(cmd)) {
                cmd.getProgressListener().onCommandTimeout(cmd);
                if(connection.activeCommand!= null && connection.activeCommand.isClosed())
                    connection.activeCommand = null;
            }
        } else if(HTXRX_WHAT_SEND_DATA==msg.what) {
            sendChunks((CommandContext) msg.obj);
        } else if(HTXRX_WHAT_CHAR_FFF4==msg.what) {
            // service available ?
            TagConnection connection = service.findConnectionByHandle(msg.arg1);
            if(connection==null) {
                Log.e(TagServiceImpl.TAG2, "txh: HTXRX_WHAT_CHAR_FFF4 - no connection.");
                removeMessages(HTXRX_WHAT_SEND_DATA);
                removeMessages(HTXRX_WHAT_CHAR_FFF4);
                return;
            }

            if(connection.disconnectChecker.isPending()) {
                Log.e(TagServiceImpl.TAG2, "txh: HTXRX_WHAT_CHAR_FFF4 - disconnect in progress - drop tx data.");
                removeMessages(HTXRX_WHAT_SEND_DATA);
                removeMessages(HTXRX_WHAT_CHAR_FFF4);
                return;
            }

            if(0 >=connection.pendingCount()) {
                Log.e(TagServiceImpl.TAG2, "txh: HTXRX_WHAT_CHAR_FFF4 - no command found in wait queue - ignore !");
                return;
            }

            // A command whose next batch is still due goes out whole first; this one waits for it.
            if(hasMessages(HTXRX_WHAT_SEND_DATA)) {
                sendMessageDelayed(obtainMessage(HTXRX_WHAT_CHAR_FFF4, msg.arg1, 0), current.getResendDelay());
                return;
            }

            CommandRequest cmdReq = connection.pollPendingCommand();
            CommandChannel activeCommand = cmdReq.getResponseListener();
            // A request whose channel reports cancellation is dropped here without being sent.
            if(activeCommand!= null && activeCommand.isCancelled()) {
                Log.e(TagServiceImpl.TAG2, "txh: HTXRX_WHAT_CHAR_FFF4 - " + cmdReq.getCmdInfo().codeName() + " skip due to cancel is in progress !");
                return;
            }

            // attach cmd
            Log.i(TagServiceImpl.TAG2, "txh: HTXRX_WHAT_CHAR_FFF4 - " + cmdReq.getCmdInfo().codeName());
            CommandContext context = createContext(msg.arg1, connection, cmdReq);
            // Allows 10 seconds for all chunks of this command, checked before every write in
            // sendChunks.
            context.deadline = System.currentTimeMillis() + 10000L;
            if(cmdReq.getErrorListener()!=null){
                // The error listener receives the context before the first chunk is written.
                cmdReq.getErrorListener().onCommandSent(cmdReq, context);
            }

            // kick off tx
            sendChunks(context);
        }
    }


}
