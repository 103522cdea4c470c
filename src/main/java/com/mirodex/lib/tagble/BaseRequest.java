package com.mirodex.lib.tagble;

import android.util.Log;

import java.util.ArrayList;

/**
 * Splits a payload into packets of at most 20 bytes. A payload of 0..14 bytes gives a single F1
 * packet. Longer payloads give one F2, zero or more F4 and a closing F8, with one CRC chained
 * across the whole sequence.
 */
abstract class BaseRequest extends Command {
    private static final String TAG = BaseRequest.class.getSimpleName();
    private static boolean crcDebug = false;

    // make  continue transmit packet
    private Packet makePacketF4(Packet pkt0, byte[] src, int offset) {
        if(src==null) {
            Log.i(TAG, "make_pkt_0xf4() : invalid - null data !");
            return null;
        }

        int neededSize = offset+19;
        // Needs a full 19 bytes from offset; only the closing F8 may be short.
        if((offset<0)||( src.length<neededSize )) {
            Log.i(TAG,  "make_pkt_0xf4() : invalid - data size ! "+src.length+"<("+offset+"+19)");
            return null;
        }

        // allocate raw buffer
        byte[] raw = new byte[20];

        // cmd
        raw[0] = (byte)0xf4;

        // total 19 bytes data
        System.arraycopy(src, offset, raw, 1, 19);

        // crc
        pkt0.crc = GlobalVars.computeCrc(pkt0.crc, raw, raw.length);
        pkt0.data = raw;

        // debug print
        if(crcDebug && 0 != pkt0.crc)   Log.e(TAG, "make_pkt_0xf4 - crc8 mismatch ! ");

        return pkt0;
    }


    // make a packet with payload <15 bytes ( one request )
    private byte[] makePacketF1(byte seqId, byte cmdCode, byte[] src, int offset, int payloadLen) {
        // Payloads of 15 or more bytes do not fit and need the F2/F4/F8 sequence.
        if((0>payloadLen) ||(15<=payloadLen)) {
            Log.i(TAG, "make_pkt_0xf1() : invalid data_len="+payloadLen);
            return null;
        }

        // allocate raw buffer for package
        byte[] raw = new byte[1+4+payloadLen+1];

        // construct package
        // 1B cmd always 0xf1
        raw[0] = (byte)0xf1;
        // seq
        raw[1] = seqId;
        // code
        raw[2] = cmdCode;
        // data_len, little endian, use byte[3..4]
        ByteUtil.writeLittleEndian16(payloadLen, raw, 3);

        // data[payloadLen..] copy the specific bytes to the packet buffer
        if(0 < payloadLen) {
            if(null==src) {
                Log.i(TAG, "make_pkt_0xf1() : invalid - null data !");
                return null;
            }

            int neededSize = offset+payloadLen;
            if((offset<0)||( src.length<neededSize )) {
                Log.i(TAG,  "make_pkt_0xf1() : invalid - data size ! "+src.length+"<("+offset+"+"+payloadLen+")");
                return null;
            }
            System.arraycopy(src, offset, raw, 5, payloadLen);
        }

        // the last byte is crc over the preceding bytes
        raw[raw.length-1] = GlobalVars.computeCrc((byte)0, raw, raw.length-1);

        // debug print
        if(crcDebug && 0 != raw[raw.length-1])
            Log.e(TAG, "make_pkt_0xf1 - crc8 mismatch ! ");

        return raw;
    }

    // make a packet where the tail is <19 bytes ( last packet in sequence )
    private byte[] makePacketF8(Packet pkt0, byte[] src, int offset, int payloadLen) {
        // The tail after the F2 and F4 packets is always 0..18 bytes.
        if((0>payloadLen) ||(18<payloadLen)) {
            Log.i(TAG, "make_pkt_0xf8() : invalid data_len="+payloadLen);
            return null;
        }

        if(null==src) {
            Log.i(TAG, "make_pkt_0xf8() : invalid - null data !");
            return null;
        }

        int neededSize = offset+payloadLen;
        if((offset<0)||( src.length<neededSize )) {
            Log.i(TAG,  "make_pkt_0xf1() : invalid - data size ! "+src.length+"<("+offset+"+"+payloadLen+")");
            return null;
        }

        // allocate raw buffer for package
        byte[] raw = new byte[1+payloadLen+1];

        // construct package
        // 1B cmd always 0xf8
        raw[0] = (byte)0xf8;

        if(0 != payloadLen) {
            System.arraycopy(src, offset, raw, 1, payloadLen);
        }

        // the last byte is crc over the preceding bytes
        raw[raw.length-1] = GlobalVars.computeCrc(pkt0.crc, raw, raw.length-1);

        // debug print
        if(crcDebug && 0 != raw[raw.length-1])
            Log.e(TAG, "make_pkt_0xf8 - crc8 mismatch ! ");

        return raw;
    }


    // make the 1st packet of a packets sequence ( the first packet has max 15 bytes payload )
    private Packet makePacketF2(byte seqId, byte cmdCode,byte[] src, int offset, int payloadLen) {
        // payloadLen is the total length written into the header; only the first 15 bytes go into
        // this packet.
        if(null==src) {
            Log.i(TAG, "make_pkt_0xf2() : invalid - null data !");
            return null;
        }

        int neededSize = offset+15;
        if((offset<0)||( src.length<neededSize )) {
            Log.i(TAG,  "make_pkt_0xf2() : invalid - data size ! "+src.length+"<("+offset+"+15)");
            return null;
        }

        // allocate the packet raw bufer
        byte[] raw = new byte[1+4+15];

        // construct package
        // 1B cmd always 0xf2
        raw[0] = (byte)0xf2;

        // seq
        raw[1] = seqId;

        // code
        raw[2] = cmdCode;

        // data_len, little endian, use byte[3..4]
        ByteUtil.writeLittleEndian16(payloadLen, raw, 3);

        // data[payloadLen..] copy the first 15 bytes to the raw buffer
        System.arraycopy(src, offset, raw, 5, 15);

        // running crc over the whole packet, carried on to the following packets
        byte pktCrc = GlobalVars.computeCrc((byte)0, raw, raw.length);

        // debug print
        if(crcDebug && 0 != pktCrc)
            Log.e(TAG, "make_pkt_0xf2 - crc8 mismatch ! ");

        return new Packet(raw, pktCrc);
    }

    // make all packets required to send the payload
    private ArrayList<byte[]> makeTransPackets(byte seq, byte code, byte[] src, int offset, int payloadLen) {
        if(0>payloadLen) {
            Log.i(TAG, "make_trans_packets() : invalid data_len="+payloadLen);
            return null;
        }

        int total_packet_count = 0;
        int tailLen = 0;

        // determine how many packets are needed
        if(0 == payloadLen) {
            total_packet_count = 1;
        } else {
            if(null==src) {
                Log.i(TAG, "make_trans_packets() : invalid - null data !");
                return null;
            }

            int neededSize = offset+payloadLen;
            if((offset<0)||( src.length<neededSize )) {
                Log.i(TAG,  "make_trans_packets() : invalid - data size ! "+src.length+"<("+offset+"+"+payloadLen+")");
                return null;
            }

            if(14 < payloadLen)
            {
                // the first packet carries 15 bytes, each continue packet 19 bytes
                tailLen = payloadLen - 15;
                total_packet_count++;
                while(19 <= tailLen)
                {
                    tailLen -= 19;
                    total_packet_count++;
                }
                total_packet_count++;
            }else{
                total_packet_count++;
            }
        }

        // first packet, simple one without continue
        ArrayList<byte[]> packets = new ArrayList<byte[]>();
        if(1 == total_packet_count) {
            packets.add(makePacketF1(seq,code,src,offset, payloadLen));
            return packets;
        }

        // using packet 0 to construnct the packet sequence
        Packet pkt0 = makePacketF2(seq,code,src,offset, payloadLen);
        packets.add(pkt0.data);

        int pos = offset + 15;

        // create the continue packets, the last f8 is handled below
        total_packet_count = total_packet_count - 1;// 1 for the 1st f2 handled
        while(1 < total_packet_count) {
            pkt0 = makePacketF4(pkt0, src, pos);
            packets.add(pkt0.data);
            total_packet_count = total_packet_count - 1;
            pos = pos + 19;
        }

        // the last f8 packet
        packets.add(makePacketF8(pkt0, src, pos, tailLen));

        return packets;
    }

    abstract int getOffset();

    abstract int getPayloadLength();

    abstract byte[] getPayload();

    /**
     * nextSeq() is called once per build, so every rebuild gets its own sequence number.
     */
    ArrayList<byte[]> buildChunks() {
        return makeTransPackets(GlobalVars.getInstance().nextSeq(), getCode(), getPayload(), getOffset(), getPayloadLength());
    }

}
