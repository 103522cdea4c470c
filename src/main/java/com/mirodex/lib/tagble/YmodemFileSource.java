/*
 * Turns one local file into the sequence of Ymodem packets sent to the tag. createInstance opens
 * the file and decides whether a 4-byte size header goes in front. makeStartPacket builds block 0
 * with the remote name and size. makeDataPacket is then called repeatedly; each call reads the
 * next chunk into a pooled buffer and adds sequence bytes and a CRC-16. The chunk count, bytes
 * read and sequence number are shared state advanced by these calls, so the start packet must come
 * first, and isFinished tells the caller when to stop.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class YmodemFileSource {
    File file;
    FileInputStream stream;
    boolean withHeader;
    byte[] buffer;

    /**
     * lastChunkSize is the content size mod 1024, and totalChunks is the zero-based index of the
     * last chunk, not the count.
     */
    int lastChunkSize;
    int totalChunks;
    int chunksSent;
    byte packetSeq;
    String remoteName;

    /**
     * Counts file bytes only; the 4-byte header is excluded, and readChunk relies on this to
     * detect the first chunk and the end of file.
     */
    long bytesSent;

    int progressPercent;
    int progressStep;
    int stepCounter;

    private YmodemFileSource(File file, String des, FileInputStream stream, boolean withHeader){
        Log.i(YmodemSender.TAG, "GetFileContent() - des="+des+" src="+file.getName());
        this.file = file;
        this.stream = stream;
        this.withHeader = withHeader;

        long u32FileSize = this.file.length();
        // a 4-byte file size header precedes the file data
        if (this.withHeader) u32FileSize+=4L;

        this.lastChunkSize = (int)(u32FileSize % 1024L);
        // For example, a 2500-byte file gives lastChunkSize 452 and totalChunks 2 + 1 - 1 = 2,
        // which is three chunks; a 2048-byte file gives 0 and 1, which is two full chunks.
        this.totalChunks = (int)(u32FileSize / 1024L + (lastChunkSize > 0? 1:0) - 1);
        this.chunksSent = 0;
        this.packetSeq = 0;
        this.remoteName = des;

        this.bytesSent = 0;
        this.progressPercent = 0;
        // Integer division makes this 0 below 100 chunks, so progress updates after every chunk; a
        // 1 MiB file has totalChunks 1023 and step 10, so it updates every 11th chunk.
        this.progressStep = (this.totalChunks + 1)/100;
        this.stepCounter = 0;
    }
    private int readChunk(byte[] buf, int offset){
        long remain_file_size = file.length() - bytesSent;
        if(0 >= remain_file_size){
            Log.e(YmodemSender.TAG, "copyToYmodemPkt() - remain_file_size="+remain_file_size+" => reach end of file !!");
            return 0;
        }
        int copySize = (int)((remain_file_size >= 1024L)? 1024L:remain_file_size);
        int totalCopySize = 0;
        // The first chunk of a headered file begins with the file length in little-endian order
        // and takes at most 1020 file bytes, so header and data together still fill 1024.
        if(withHeader && 0 == bytesSent){
            int fileSize = (int)file.length();
            ByteUtil.writeLittleEndian32(fileSize, buf, offset);
            offset += 4;
            totalCopySize = 4;
            copySize = (int)Math.min(1020L, remain_file_size);
        }
        int ret = -1;
        int left_sz = copySize;
        try {
            // A short read loops for the rest; a read of zero or less stops the loop and leaves
            // the chunk short.
            while(0 < left_sz) {
                ret = stream.read(buf, offset, left_sz);
                if (0 < ret) {
                    bytesSent += ret;

                    left_sz -= ret;
                    totalCopySize += ret;
                    offset += ret;
                } else {
                    Log.e(YmodemSender.TAG, "copyToYmodemPkt() - unknown error !! ");
                    Log.e(YmodemSender.TAG, "\t ret="+ret+" offset="+Integer.toHexString(offset)+" left_sz="+left_sz);
                    break;
                }
            }
            // The stream is closed once every file byte has been read, so later calls stop at the
            // end-of-file check before touching it.
            if(file.length() == bytesSent){
                Log.i(YmodemSender.TAG, "copyToYmodemPkt - all data has been read ! close stream !");
                stream.close();
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        // Chunks and progress advance only when the last read returned data; for example, 100 * 2
        // / 3 gives 66 after two of three chunks.
        if(0 < ret) {
            chunksSent++;

            stepCounter++;
            if (progressStep < stepCounter) {
                progressPercent = 100 * chunksSent / (totalChunks + 1);
                stepCounter = 0;
            }
        }
        return totalCopySize;
    }

    static YmodemFileSource createInstance(File file, String des){
        if(null == file){
            Log.e(YmodemSender.TAG, "GetFileContent.createInstance() - file==null !");
            return null;
        }
        if(0 >= file.length()){
            Log.e(YmodemSender.TAG, "GetFileContent.createInstance() - empty file !");
            return null;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(null == stream){
            Log.e(YmodemSender.TAG, "GetFileContent.createInstance() - file stream == null !");
            return null;
        }
        String desExt = "";
        // The extension is the text after the last dot; a dot at index 0, or no dot at all, gives
        // an empty extension.
        int desExtSeparator = des.lastIndexOf('.');
        if (0 < desExtSeparator) {
            desExt = des.substring(desExtSeparator + 1);
        }
        boolean withHeader = false;
        // A header is added only when the remote extension ends in jx and the source extension is
        // jpg in any case, for example a.JPG sent as logo.bjx.
        if(desExt.endsWith("jx")){
            String srcFileName = file.getName();
            String extName = "";
            int extNameSeparator = srcFileName.lastIndexOf('.');
            if(0 < extNameSeparator){
                extName = srcFileName.substring(extNameSeparator+1);
            }
            if("jpg".equalsIgnoreCase(extName)) withHeader = true;
        }
        return new YmodemFileSource(file, des, stream, withHeader);
    }
    /**
     * Hands the previously returned packet array to YmodemSender.recycleBuffer, so a caller must
     * finish with one packet before asking for the next.
     */
    private void setBuffer(byte[] buf){
        if(null != buffer) {
            YmodemSender.recycleBuffer(buffer);
        }
        buffer = buf;
    }
    private int getNextCopySize(){
        int ret = 0;
        if((0 <= chunksSent) && (totalChunks >= chunksSent)){
            // Every chunk before the last is 1024 bytes, and so is the last when the size divides
            // evenly; for a 1100-byte file, chunk 1 gets 76.
            ret = (chunksSent < totalChunks || 0 == lastChunkSize)? 1024 : lastChunkSize;
        }
        else{
            Log.e(YmodemSender.TAG, "GetFileContent.getNextCopySize() -- error !!!!");
        }
        return ret;
    }
    private void releaseBuffer(){
        if(null != buffer){
            YmodemSender.recycleBuffer(buffer);
            buffer = null;
        }
    }
    public int getProgress(){
        return progressPercent;
    }
    public String getFileName(){
        return file.getName();
    }
    public boolean isWithHeader(){
        return withHeader;
    }
    public byte[] makeStartPacket(){
        Integer contentSize = (int)file.length();
        if(withHeader) contentSize += 4;

        byte[] nameBuf = remoteName.getBytes();
        byte[] sizeBuf = contentSize.toString().getBytes();
        int totalSize = nameBuf.length + 1 + sizeBuf.length;
        // The name, separator and decimal size must fit the 128-byte data area; for example,
        // fw.bin with size 2500 takes 6 + 1 + 4 = 11 bytes.
        if(128 < totalSize) {
            Log.e(YmodemSender.TAG, "makePkt - invalid start packet content name and size !");
            return null;
        }
        byte[] ret = YmodemSender.obtainBuffer(false);
        // 3 header bytes and 128 data bytes, followed by the CRC
        int crcPos = 131;
        int dataOffset = 3;
        // A pooled buffer may still hold an earlier block, so the data area is cleared first.
        for(int i = dataOffset; i < crcPos; ++i) {
            ret[i] = 0;
        }

        //fill header
        ret[0] = 1; // SOH
        ret[1] = packetSeq;
        ret[2] = (byte)~packetSeq;
        //fill data
        System.arraycopy(nameBuf, 0, ret, dataOffset, nameBuf.length);
        int sep_pos = dataOffset + nameBuf.length;
        ret[sep_pos] = 0x00; //file name and size separator
        System.arraycopy(sizeBuf, 0, ret, sep_pos + 1, sizeBuf.length);

        // The CRC-16 covers the 128 data bytes and is stored high byte first, as Ymodem expects.
        short crc16val = YmodemSender.crc16Range(ret, dataOffset, 128L);
        ret[crcPos] = (byte)(crc16val >>> 8);
        ret[crcPos + 1] = (byte)(crc16val);

        // Block 0 uses sequence 0, so the first data packet goes out as 1; the byte wraps from
        // 0xFF back to 0 as Ymodem requires.
        packetSeq++;
        setBuffer(ret);
        return ret;
    }

    public byte[] makeDataPacket(){
        int actualCopySize = getNextCopySize();
        byte[] ret = null;
        int totalSize = 0;
        int dataSize = 128;
        int dataOffset = 3;
        // Chunks over 128 bytes use a 1K STX packet, and 128 bytes or fewer use a 128-byte SOH
        // packet, so the 76-byte tail above goes out as SOH.
        if(128 < actualCopySize){
            // 1K packet: 3 header bytes, 1024 data bytes, 2 CRC bytes
            dataSize = 1024;
            totalSize = 1029;
            ret = YmodemSender.obtainBuffer(true);
            ret[0] = 2; // STX
        }
        else{
            // 3 header bytes, 128 data bytes, 2 CRC bytes
            totalSize = 133;
            ret = YmodemSender.obtainBuffer(false);
            ret[0] = 1; // SOH
        }
        //fill header
        ret[1] = packetSeq;
        ret[2] = (byte)~packetSeq;

        readChunk(ret, dataOffset);

        short crc16val = YmodemSender.crc16Range(ret, dataOffset, dataSize);
        ret[totalSize-2] = (byte)(crc16val >>> 8);
        ret[totalSize-1] = (byte)(crc16val);

        packetSeq++;
        setBuffer(ret);
        return ret;
    }
    // true while packets remain to be sent; releases the buffer once all were sent
    boolean isFinished(){
        boolean ret = false;
        // For the 2500-byte example, this stays true through chunks 0 to 2 and turns false once
        // chunksSent reaches 3.
        if(totalChunks < chunksSent){
            releaseBuffer();
        }
        else{
            ret = true;
        }
        return ret;
    }

    File getFile(){
        return file;
    }
}
