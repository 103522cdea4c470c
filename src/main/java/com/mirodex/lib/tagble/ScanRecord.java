package com.mirodex.lib.tagble;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Service UUIDs and device name parsed from a Bluetooth LE scan record.
 */
class ScanRecord {

    private List<UUID> uuids;

    // Local name of the Bluetooth LE device.
    private String name;

    private ScanRecord(
                       List<UUID> uuids,
                       String localName) {
        this.uuids = uuids;
        this.name = localName;
    }

    /**
     * Parse scan record bytes to {@link ScanRecord}.
     * <p>
     * The record is a sequence of length/type/value structures; multi-byte values are
     * little-endian.
     *
     * @param scanRecord The scan record of Bluetooth LE advertisement and/or scan response.
     */
    public static ScanRecord parse(byte[] scanRecord) {
        // Null input yields an empty UUID list and a null name instead of an exception.
        if (scanRecord == null) {
            return new ScanRecord(
                    new ArrayList<UUID>(),
                    null);
        }

        String localName = null;
        List<UUID> uuids = new ArrayList<UUID>();

        final ByteBuffer buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

        // Each structure is a length byte, a type byte and length-1 value bytes, so fewer than
        // three remaining bytes cannot hold one. A zero length marks trailing padding.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0) break;

            byte type = buffer.get();
            // A structure running past the end stops parsing, and whatever was collected so far is
            // kept.
            if (length - 1 > buffer.remaining()) break;
            switch (type) {
                case 0x02: // EIR_PARTIAL_16BIT_SERVICE_UUIDS_TYPE
                case 0x03: // EIR_COMPLETE_16BIT_SERVICE_UUIDS_TYPE
                    // length still counts the type byte, so reading stops with 1 left. Example:
                    // bytes 0F 18 read as 0x180F give 0000180f-0000-1000-8000-00805f9b34fb.
                    while (length >= 2 && buffer.remaining() >= 2) {
                        uuids.add(UUID.fromString(
                                String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;

                case 0x06: // EIR_PARTIAL_128BIT_SERVICE_UUIDS_TYPE
                case 0x07: // EIR_COMPLETE_128BIT_SERVICE_UUIDS_TYPE
                    while (length >= 16 && buffer.remaining() >= 16) {
                        // Little-endian order puts the low 64 bits first.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }

                    break;
                case 0x09: //EIR_NAME_COMPLETE_TYPE:
                    // Removing the type byte from the count leaves the name length.
                    length--;
                    byte[] nameBytes = new byte[length];
                    buffer.get(nameBytes);
                    try {
                        localName = new String(nameBytes, "utf-8");
                        // trim also strips NUL padding, since it removes every character up to
                        // space.
                        localName = localName.trim();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    // Just ignore, we don't handle such data type.
                    ((Buffer) buffer).position(buffer.position() + length - 1);
                    break;
            }
        }

        return new ScanRecord(
                uuids,
                localName);
    }

    /**
     * Returns the service UUIDs found in the scan record.
     */
    public List<UUID> getUuids() {
        return uuids;
    }

    /**
     * Returns the local name of the BLE device, decoded as UTF-8.
     */
    public String getName() {
        return name;
    }

}
