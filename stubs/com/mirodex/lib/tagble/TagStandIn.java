// Stand-in for the electronic bag tag (a BLE device, not rebuilt), for Robolectric runs and tests; see the class comment.
package com.mirodex.lib.tagble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the electronic bag tag (a BLE device, not rebuilt), for Robolectric tests only.
 * It advertises as a tag, accepts the GATT link, service discovery and notification set-up, keeps
 * every characteristic write, takes the library's F1/F2-F4-F8 packets apart and answers each
 * command from the state below with the reply packet of the same protocol. Files come in over
 * YMODEM (CRC16, ACK/NAK, EOT, null block) and are kept whole by name.
 * Tests need {@code @Config(shadows = TagStandIn.Gatt.class)}.
 */
public class TagStandIn implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int LOW_BATTERY = 15;

    public final BluetoothDevice device;
    public String serialNumber = "RB0012345678";
    public String activationCode = "ACT-4711-0815";
    public String hardwareVersion = "PCBA-2.1";
    public String firmwareVersion = "B.1.5.3 2019-05-06";
    public int battery = 80;
    public boolean temperatureOk = true;
    /** The bag's unique id; a tag without one reports itself as not registered. */
    public byte[] ubi;
    public String language;
    public boolean demoMode;
    /** Every characteristic write, as written. */
    public final List<byte[]> writes = new ArrayList<>();
    /** Every command taken from the writes: its code, then its payload. */
    public final List<byte[]> commands = new ArrayList<>();
    /** Files received by YMODEM or as airline logo, by name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    private final Context context;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private Gatt shadow;
    private byte seq;
    private int rxCode, rxLength;
    private byte rxCrc;
    private ByteArrayOutputStream rx;
    private int upgradeArea;
    private String fileName;
    private int fileSize, block;
    private boolean eot;
    private ByteArrayOutputStream file;

    /** Puts a bonded tag in range: it is found by the next scan and accepts a connection. */
    public static TagStandIn inRange(Context context, String name, String address) {
        return new TagStandIn(context, name, address);
    }

    private TagStandIn(Context context, String name, String address) {
        this.context = context;
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // The device is marked bonded at once, so no pairing step runs here, unlike a real Android
        // device, which reaches BOND_BONDED only after pairing through the Bluetooth stack.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setGattConnectionInterceptor(this);
        byte[] n = name.getBytes();
        byte[] adv = new byte[9 + n.length];
        System.arraycopy(new byte[] {2, 0x01, 0x06, 3, 0x03, (byte) 0xf0, (byte) 0xff, (byte) (n.length + 1), 0x09}, 0, adv, 0, 9);
        System.arraycopy(n, 0, adv, 9, n.length);
        // The scan result carries a fixed signal strength of -55 and a timestamp of 0 each time it
        // is found, unlike a real Android scan, which reports the signal strength measured for
        // each advertisement.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(adv), -55, 0));
    }

    /** Plays the system's part: creates and starts the service TagService.startTagService asked for. */
    public static ServiceController<TagServiceImpl> startRequestedService(Context context) {
        Intent intent = shadowOf((android.app.Application) context.getApplicationContext()).peekNextStartedService();
        return Robolectric.buildService(TagServiceImpl.class, intent).create().startCommand(0, 1);
    }

    public boolean connected() {
        return gatt != null;
    }

    /** The phone's Bluetooth stack moves the bond with the tag to state and broadcasts it. */
    public void setBond(int state) {
        int prev = device.getBondState();
        shadowOf(device).setBondState(state);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, prev).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
    }

    @Override
    public void onNewGattConnection(BluetoothGatt g) {
        gatt = g;
        shadow = Shadow.extract(g);
        shadow.tag = this;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 1; i <= 5; i++) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString("0000fff" + i + "-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(ch);
            shadow.allowCharacteristicNotification(ch);
        }
        shadow.addDiscoverableService(service);
        // Every connection is reported as GATT_SUCCESS and STATE_CONNECTED, so no failed
        // connection or timeout ever reaches the callback, unlike a real BluetoothGatt connection,
        // which can report either.
        radio.post(() -> shadow.getGattCallback().onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** One characteristic write: F1 is a whole command, F2 opens one that F4s continue and F8 closes. */
    void onWrite(byte[] raw) {
        writes.add(raw);
        int marker = raw[0] & 0xff;
        if (marker == 0xf1 && raw.length == 6 + ByteUtil.readLittleEndian(raw, 3, 2) && raw[raw.length - 1] == GlobalVars.computeCrc((byte) 0, raw, raw.length - 1)) {
            receive(raw[1], raw[2], Arrays.copyOfRange(raw, 5, raw.length - 1));
        } else if (marker == 0xf2 && raw.length == 20) {
            seq = raw[1];
            rxCode = raw[2];
            rxLength = ByteUtil.readLittleEndian(raw, 3, 2);
            rxCrc = GlobalVars.computeCrc((byte) 0, raw, 20);
            rx = new ByteArrayOutputStream();
            rx.write(raw, 5, 15);
        } else if (marker == 0xf4 && rx != null && raw.length == 20) {
            rxCrc = GlobalVars.computeCrc(rxCrc, raw, 20);
            rx.write(raw, 1, 19);
        } else if (marker == 0xf8 && rx != null && raw[raw.length - 1] == GlobalVars.computeCrc(rxCrc, raw, raw.length - 1)) {
            rx.write(raw, 1, raw.length - 2);
            if (rx.size() == rxLength) receive(seq, rxCode, rx.toByteArray());
            rx = null;
        }
    }

    private void receive(byte sequence, int code, byte[] p) {
        seq = sequence;
        byte[] command = new byte[p.length + 1];
        command[0] = (byte) code;
        System.arraycopy(p, 0, command, 1, p.length);
        commands.add(command);
        int result = 0;
        byte[] data = {};
        switch (code) {
            case 48: data = new byte[] {1, flag(ubi != null && ubi.length > 0), flag(temperatureOk), flag(battery > LOW_BATTERY)}; break;
            case 58: data = firmwareVersion.getBytes(); break;
            case 13: data = serialNumber.getBytes(); break;
            case 26: data = activationCode.getBytes(); break;
            case 27: data = hardwareVersion.getBytes(); break;
            case 11: data = new byte[] {(byte) battery}; break;
            case 20: demoMode = true; break;
            case 30: files.remove("poweroff.jx"); break;
            case 16: ubi = Arrays.copyOfRange(p, 1, p.length); break;
            case 23: language = new String(p); break;
            case 21:
                for (String name : files.keySet()) if (name.startsWith("AIL" + new String(p) + "_")) data = name.getBytes();
                break;
            case 22: files.put(new String(p, 0, 24).trim(), Arrays.copyOfRange(p, 28, p.length)); break;
            case 25: upgradeArea = p[0] & 0xff; data = new byte[] {p[0]}; break;
            case 59: fileName = null; break;
            case 60: ymodem(p); return;
            case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 10: case 18: case 63: break;
            default: result = ResultCode.ERR_COMMAND_NOT_SUPPORT.getValue();
        }
        reply(code, result, data);
        if (code == 59) send(60, 'C');
    }

    private static byte flag(boolean b) {
        return (byte) (b ? 1 : 0);
    }

    private void reply(int code, int result, byte[] data) {
        byte[] p = new byte[data.length + 2];
        p[1] = (byte) result;
        System.arraycopy(data, 0, p, 2, data.length);
        send(code | 0x80, p);
    }

    /** The receiving side of YMODEM: block 0 names the file, 1K/128 blocks carry it, EOT twice ends it. */
    private void ymodem(byte[] b) {
        if (b.length == 1 && b[0] == 4) {
            if (!eot) {
                eot = true;
                send(60, 21);
                return;
            }
            eot = false;
            files.put(fileName, Arrays.copyOf(file.toByteArray(), fileSize));
            fileName = null;
            send(60, 6);
            send(60, 'C');
            return;
        }
        int n = b.length - 5;
        if ((n != 128 && n != 1024) || (byte) ~b[1] != b[2] || crc16(b, n) != ((b[n + 3] & 0xff) << 8 | (b[n + 4] & 0xff))) {
            send(60, 21);
        } else if (fileName == null && b[1] == 0 && b[3] == 0) {
            send(60, 6);
            send(61, 0);
            if (upgradeArea > 0) reply(25, 0, new byte[] {(byte) (0x80 | upgradeArea)});
            upgradeArea = 0;
        } else if (fileName == null && b[1] == 0) {
            int i = 3;
            while (b[i] != 0) i++;
            fileName = new String(b, 3, i - 3);
            fileSize = 0;
            while (Character.isDigit(b[++i])) fileSize = fileSize * 10 + b[i] - '0';
            file = new ByteArrayOutputStream();
            block = 1;
            send(60, 6);
            send(60, 'C');
        } else if (fileName != null && b[1] == (byte) block) {
            file.write(b, 3, n);
            block++;
            send(60, 6);
        } else {
            send(60, b[1] == (byte) (block - 1) ? 6 : 21);
        }
    }

    private static int crc16(byte[] b, int n) {
        int crc = 0;
        for (int i = 3; i < 3 + n; i++) {
            crc ^= (b[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xffff;
    }

    private void send(int code, int oneByte) {
        send(code, new byte[] {(byte) oneByte});
    }

    /** Frames one message as F1, or F2 + F4s + F8 with the CRC chained, and notifies it later. */
    private void send(int code, byte[] p) {
        List<byte[]> packets = new ArrayList<>();
        int first = Math.min(p.length, 15);
        byte[] head = new byte[p.length < 15 ? p.length + 6 : 20];
        head[0] = (byte) (p.length < 15 ? 0xf1 : 0xf2);
        head[1] = seq;
        head[2] = (byte) code;
        ByteUtil.writeLittleEndian16(p.length, head, 3);
        System.arraycopy(p, 0, head, 5, first);
        byte crc = GlobalVars.computeCrc((byte) 0, head, p.length < 15 ? head.length - 1 : 20);
        if (p.length < 15) head[head.length - 1] = crc;
        packets.add(head);
        if (p.length >= 15) {
            int pos = 15;
            for (; p.length - pos >= 19; pos += 19) {
                byte[] f4 = new byte[20];
                f4[0] = (byte) 0xf4;
                System.arraycopy(p, pos, f4, 1, 19);
                crc = GlobalVars.computeCrc(crc, f4, 20);
                packets.add(f4);
            }
            byte[] f8 = new byte[p.length - pos + 2];
            f8[0] = (byte) 0xf8;
            System.arraycopy(p, pos, f8, 1, p.length - pos);
            f8[f8.length - 1] = GlobalVars.computeCrc(crc, f8, f8.length - 1);
            packets.add(f8);
        }
        radio.post(() -> {
            for (byte[] packet : packets) notifySubscribed(packet);
        });
    }

    private void notifySubscribed(byte[] packet) {
        if (gatt == null) return;
        for (BluetoothGattCharacteristic ch : gatt.getService(SERVICE).getCharacteristics()) {
            if (Arrays.equals(ch.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                ch.setValue(packet);
                shadow.getGattCallback().onCharacteristicChanged(gatt, ch);
                return;
            }
        }
    }

    /** BluetoothGatt shadow that hands every characteristic write to the tag on the other end. */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        TagStandIn tag;

        @Override
        public boolean writeIncomingCharacteristic(BluetoothGattCharacteristic ch) {
            boolean written = super.writeIncomingCharacteristic(ch);
            if (written && tag != null) tag.onWrite(ch.getValue().clone());
            return written;
        }

        @Implementation
        @Override
        protected void close() {
            super.close();
            if (tag != null) tag.gatt = null;
        }
    }
}
