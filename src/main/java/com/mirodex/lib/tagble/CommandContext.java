package com.mirodex.lib.tagble;

import android.util.Log;

import java.util.ArrayList;

/**
 * Holds the transmit state of one command on one connection: the queue of raw chunks still to
 * send, the chunks already handed to the connection, per-write timings, and the batch size and
 * resend delay that CommandHandler reads while pacing writes. init must run before use, because it
 * supplies the chunk queue and the transport defaults.
 */
public class CommandContext {
    final CommandHandler handler;
    boolean finished;
    int connHandle;
    CommandRequest request;
    int chunkCount;
    /**
     * Chunks still to be written. Sending takes them from the front, and a failed write puts a
     * chunk back at index 0, so the original order is kept.
     */
    ArrayList<byte[]> chunks;
    ArrayList<byte[]> sentChunks;
    long    lastSendTime;
    long    deadline;
    ArrayList<Long> sendStartTimes;
    ArrayList<Long> sendEndTimes;

    // transport property
    private  int batchSize;
    private  long resendDelay;

    CommandContext(CommandHandler handler){
        this.handler = handler;
        finished = false;
        connHandle = -1;
        request = null;
        chunkCount = 0;
        chunks = null;
        sentChunks = new ArrayList<byte[]>();
        sendStartTimes = new ArrayList<Long>();
        sendEndTimes = new ArrayList<Long>();
    }

    CommandContext init(int connHandle, CommandRequest cmd, int chunkCount, ArrayList<byte[]> chunks) {
        batchSize = 60;
        resendDelay = 100;

        this.connHandle = connHandle;
        this.request    = cmd;
        this.chunkCount = chunkCount;
        this.chunks     = chunks;
        this.sentChunks.clear();
        finished        = false;
        return this;
    }

    /**
     * Logs only once at least 50 sends were timed, reporting the span from the first recorded
     * start to the last recorded end.
     */
    void logTiming() {
        if(this.sendStartTimes.size()>=50){
            long diff = this.sendEndTimes.get(this.sendEndTimes.size()-1) - this.sendStartTimes.get(0);
            Log.i(TagServiceImpl.TAG2, "dbgShowTransTimeH - diff SendStart_AllSent=" + diff);
        }
    }

    void setBatchSize(int batchSize){
        this.batchSize = batchSize;
    }

    void setResendDelay(long ms) {
        this.resendDelay = ms;
    }

    void requeueChunk(byte[] rawPkt) {
        chunks.add(0, rawPkt);
    }

    int getBatchSize(){
        return batchSize;
    }

    long recordSend(byte[] rawPkt) {
        lastSendTime = System.currentTimeMillis();
        sentChunks.add(rawPkt);
        return lastSendTime;
    }

    long getResendDelay() {
        return resendDelay;
    }

    /**
     * Returns null and logs when nothing has been recorded as sent.
     */
    byte[] removeLastSent() {
        int size = sentChunks.size();
        final int lastIndex = size-1;

        if(lastIndex < 0) {
            Log.e(TagServiceImpl.TAG2, "removeLastUsedRaw() - invalid condition !!");
            return null;
        }else{
            return sentChunks.remove(lastIndex);
        }
    }
}
