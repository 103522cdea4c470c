package com.mirodex.lib.tagble;

/**
 * Pairs a raw packet buffer with the running CRC that continuation packets carry forward.
 */
class Packet {
    public byte[] data;
    public byte crc;

    Packet(byte[] data, byte crc) {
       this.data = data;
       this.crc = crc;
    }
}
