package com.mirodex.lib.tagble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Slips in the tag library (tagble.md section 4, S1-S8), each driven through the code it breaks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagbleSlipsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    /** A link whose outgoing requests are recorded instead of written to a GATT. */
    private class RecordingConnection extends TagConnection {
        final List<CommandRequest> sent = new ArrayList<>();

        RecordingConnection() {
            super(null, ((BluetoothManager) RuntimeEnvironment.getApplication()
                            .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
                            .getRemoteDevice("00:11:22:33:44:55"),
                    new GattCallbackHandler(null), new NullGattCallback() {
                        @Override
                        public void onDeviceStatus(boolean a, boolean b, boolean c) {
                            events.add("flags " + a + " " + b + " " + c);
                        }

                        @Override
                        public void onPowerOffImageProgress(String name, int current, int total) {
                            events.add("progress " + name);
                        }
                    });
        }

        @Override
        boolean send(CommandRequest command) {
            sent.add(command);
            return true;
        }
    }

    @Before
    public void clearBufferPools() throws Exception {
        pool("smallBufferPool").clear();
        pool("largeBufferPool").clear();
    }

    @After
    public void clearStatics() {
        GlobalVars.getInstance().setCallback((TagServiceCallback) null);
        TagServiceImpl.userCallback = null;
        TagServiceImpl.instance = null;
        TagServiceImpl.enableCheckBond = false;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<byte[]> pool(String name) throws Exception {
        Field f = YmodemSender.class.getDeclaredField(name);
        f.setAccessible(true);
        return (ArrayList<byte[]>) f.get(null);
    }

    private static byte[] dirty(int size) {
        byte[] b = new byte[size];
        Arrays.fill(b, (byte) 0x55);
        return b;
    }

    private File file(String name, int size) throws IOException {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i % 251 + 1);
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    private static byte[] fileBytes(File f) throws IOException {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    /** Concatenates the data areas of all data blocks, cut to the size block 0 announces. */
    private static byte[] sendAll(YmodemFileSource src, int announced) {
        src.makeStartPacket();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (src.isFinished()) {
            byte[] block = src.makeDataPacket();
            out.write(block, 3, block[0] == 2 ? 1024 : 128);
        }
        return Arrays.copyOf(out.toByteArray(), announced);
    }

    // S1: a size that is a multiple of 1024 made the last block a 128-byte buffer for 1024 bytes.
    // S2: with the 4-byte size header (jpg sent as .jx) the last 4 file bytes were never sent.
    @Test
    public void dataBlocksCarryTheWholeFile() throws IOException {
        File bin = file("p1.bin", 2048);
        assertArrayEquals(fileBytes(bin), sendAll(YmodemFileSource.createInstance(bin, "p1.code"), 2048));

        File jpg = file("image.jpg", 1000);
        byte[] expected = new byte[1004];
        ByteUtil.writeLittleEndian32(1000, expected, 0);
        System.arraycopy(fileBytes(jpg), 0, expected, 4, 1000);
        assertArrayEquals(expected, sendAll(YmodemFileSource.createInstance(jpg, "poweroff.jx"), 1004));
    }

    private static TagResponse control(int c) {
        return new TagResponse((byte) 60, (byte) 0, 1, new byte[]{(byte) c});
    }

    private static byte[] payload(CommandRequest r) {
        return Arrays.copyOf(r.getPayload(), r.getPayloadLength());
    }

    // S3: block 0 kept stale bytes of a pooled buffer after the size string.
    // S4: the null block cleared only bytes 3..127 of its 128-byte data area.
    @Test
    public void pooledBuffersLeaveNoStaleBytesInHeaderBlocks() throws Exception {
        RecordingConnection conn = new RecordingConnection();
        ArrayList<FirmwareFile> files = new ArrayList<>();
        files.add(new FirmwareFile(file("p1.bin", 100), "p1.code"));
        YmodemSender sender = YmodemSender.create(files, null, conn);

        sender.start();
        sender.accept(new TagResponse((byte) (59 | 0x80), (byte) 0, 2, new byte[]{0, 0}));
        pool("smallBufferPool").add(dirty(133));
        sender.accept(control('C'));
        byte[] block0 = payload(conn.sent.get(1));
        byte[] expected0 = new byte[128];
        byte[] text = "p1.code\u0000100".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, expected0, 0, text.length);
        assertArrayEquals(expected0, Arrays.copyOfRange(block0, 3, 131));

        sender.accept(control(6));
        sender.accept(control('C'));
        sender.accept(control(6));   // last data block acknowledged: EOT
        sender.accept(control(21));  // NAK: second EOT
        sender.accept(control(6));   // ACK: next file, none left
        pool("smallBufferPool").clear();
        pool("smallBufferPool").add(dirty(133));
        sender.accept(control('C'));
        byte[] nullBlock = payload(conn.sent.get(conn.sent.size() - 1));
        assertEquals(133, nullBlock.length);
        assertArrayEquals(new byte[128], Arrays.copyOfRange(nullBlock, 3, 131));
    }

    private static byte[] f2(int declared, byte[] first15) {
        byte[] raw = new byte[20];
        raw[0] = (byte) 0xf2;
        raw[2] = (byte) 0x8d;
        raw[3] = (byte) declared;
        System.arraycopy(first15, 0, raw, 5, 15);
        return raw;
    }

    // S5: after a valid continuation packet, a packet that is neither F4 nor F8 counted the
    // previous continuation again and completed the message.
    @Test
    public void foreignPacketInsideMultiPacketReplyIsAnError() {
        RecordingConnection conn = new RecordingConnection();
        byte[] first = f2(40, new byte[15]);
        byte[] f4 = new byte[20];
        f4[0] = (byte) 0xf4;
        conn.addRawData(first);
        conn.addRawData(f4);
        conn.addRawData(new byte[]{(byte) 0xf1, 0, (byte) 0x8d, 0, 0, 0});

        assertNull(conn.parseRaw());
        assertEquals(ParseState.ERROR, conn.rxParser.getState());
    }

    // S6: the release string's first byte was compared with '5', so Android 10 and later
    // counted as older than 5.0 and took the bond-check detour.
    @Test
    public void serviceOnCurrentAndroidSkipsBondCheck() {
        GlobalVars.getInstance().setCallback(new TagServiceCallbackAdapter());
        Robolectric.buildService(TagServiceImpl.class).create().destroy();

        assertFalse(TagServiceImpl.enableCheckBond);
    }

    private static byte[] tagStatus(byte... payload) {
        byte[] raw = new byte[6 + payload.length];
        raw[0] = (byte) 0xf1;
        raw[2] = 0x3e;
        raw[3] = (byte) payload.length;
        System.arraycopy(payload, 0, raw, 5, payload.length);
        raw[raw.length - 1] = GlobalVars.computeCrc((byte) 0, raw, raw.length - 1);
        return raw;
    }

    // S7: a connected-status report too short for its type threw a NullPointerException.
    // S8: the connected status (registered, temperature, battery) went to onPowerOffImageProgress.
    @Test
    public void connectedStatusReportReachesFlagsAndShortOneIsDropped() {
        RecordingConnection conn = new RecordingConnection();

        conn.addRawData(tagStatus((byte) 1, (byte) 1, (byte) 0, (byte) 1));
        conn.onRxPacket(conn.parseRaw());
        conn.addRawData(tagStatus((byte) 1));
        conn.onRxPacket(conn.parseRaw());

        assertEquals(Arrays.asList("flags true false true"), events);
    }

    @Test
    public void replyTooShortForItsResultIsDropped() {
        RecordingConnection conn = new RecordingConnection();
        conn.addSentCommand(new CommandRequest((byte) 58, (request, response) -> events.add("answered"), (byte[]) null));
        byte[] raw = {(byte) 0xf1, 0, (byte) (0x80 | 58), 1, 0, 0, 0};
        raw[6] = GlobalVars.computeCrc((byte) 0, raw, 6);
        conn.addRawData(raw);

        conn.onRxPacket(conn.parseRaw());
        assertEquals(Arrays.asList(), events);
    }
}
