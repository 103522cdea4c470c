/*
 * Robolectric tests drive the tag library's service through its public entry points against the
 * tag that TagStandIn places in range and answers for through its GATT shadow. The helpers start
 * or connect register proxy recorders as the service and tag callbacks. Every callback becomes one
 * text line in the shared log, and tests assert on that log and on the tag's fields, files and
 * commands. Queued work runs only when idle advances the main looper, so each request is followed
 * by idle before anything is checked. putTagInRange gives each test a fresh tag, and stopService
 * disconnects and stops whatever service a test left running.
 */
package com.mirodex.lib.tagble;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

/** The library's jobs, each from its own entry points, against the tag stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TagStandIn.Gatt.class)
public class TagServiceJobsTest {
    /**
     * The address of the tag put in range; scan, connect, bond and disconnect assertions match log
     * lines against it.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * Holds the generated upgrade and image files; JUnit deletes the folder after each test.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every recorder in call order, so a test can check a sequence that spans both
     * callback types, such as the flight-tag callbacks sliced from the first onBagTagIdSet to the
     * end.
     */
    private final List<String> log = new ArrayList<>();
    private final TagServiceCallback events = recorder(TagServiceCallback.class);
    private final GattEventCallback tagEvents = recorder(GattEventCallback.class);
    /**
     * Set by start and kept so stopService and the tests can destroy the service through its
     * controller.
     */
    private ServiceController<TagServiceImpl> service;
    private TagStandIn tag;
    /**
     * Stays null until onTagReady arrives; the bond test relies on that to see that set-up is held
     * back.
     */
    private TagListener listener;
    /**
     * Stays 0 when no tag became ready, and stopService still passes it to disconnect.
     */
    private int connId;

    /** Records every call as "name arg arg..." (bytes as text), keeping the TagListener handed over. */
    private <T> T recorder(Class<T> type) {
        // Every call through the proxy lands in this handler, whichever interface it implements.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            // Object methods are answered here and not logged: equals by identity, hashCode 0,
            // toString "recorder", so a recorder can sit in collections without adding log lines.
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "recorder";
            StringBuilder call = new StringBuilder(m.getName());
            for (Object a : args == null ? new Object[0] : args) {
                // Byte arrays are decoded with the platform charset, and devices become their
                // addresses; for example, onConnectResult with the tag, true and 3 logs
                // "onConnectResult 00:11:22:33:44:55 true 3".
                call.append(' ').append(a instanceof byte[] ? new String((byte[]) a) : a instanceof TagDevice ? ((TagDevice) a).getDevice().getAddress()
                        : a instanceof BluetoothDevice ? ((BluetoothDevice) a).getAddress() : a);
            }
            log.add(call.toString());
            // The connection id and listener handed over at ready time are kept for the tests that
            // send commands or disconnect.
            if (m.getName().equals("onTagReady")) {
                connId = (Integer) args[0];
                listener = (TagListener) args[1];
            }
            // The handler always returns null, so only void callback methods can be recorded; a
            // primitive return type would throw NullPointerException when the null is unboxed.
            return null;
        }));
    }

    private List<String> calls(String name) {
        // Matches the whole name or the name followed by a space, so calls("onFlightTag") does not
        // pick up "onFlightTagDone SUCCESS".
        return log.stream().filter(s -> s.equals(name) || s.startsWith(name + " ")).collect(Collectors.toList());
    }

    private static void idle(long ms) {
        // Advances the clock by ms and runs the tasks due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Runs what those tasks posted without delay, so idle(0) still drains work that is ready
        // now.
        shadowOf(getMainLooper()).idle();
    }

    @Before
    public void putTagInRange() {
        tag = TagStandIn.inRange(app, "BAG-0001", ADDRESS);
    }

    @After
    public void stopService() {
        // Only when a test started the service; otherwise there is nothing to stop.
        if (TagService.getInstance() != null) {
            // Disconnected first: a stop with a tag connected reports the disconnect after
            // onDestroy has cleared the user callback (NullPointerException in DisconnectChecker).
            TagService.getInstance().disconnect(connId);
            idle(3000);
            TagService.stopTagService(app);
            // Stopping only asks for a stop; the controller's destroy runs onDestroy, which clears
            // getInstance for the next test.
            service.destroy();
            idle(3000);
        }
    }

    private void start() {
        // Asserts that the start request was accepted and registers the recorder as the service
        // callback.
        assertTrue(TagService.startTagService(app, events));
        // The requested start is carried out by TagStandIn, and its controller is kept for
        // destroy.
        service = TagStandIn.startRequestedService(app);
    }

    private void connect() {
        start();
        assertTrue(TagService.getInstance().connectDevice(tag.device, tagEvents));
        // Three seconds of main-looper time cover the set-up through onTagReady in these tests.
        idle(3000);
    }

    private File file(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable for a given file size.
        new Random(size).nextBytes(bytes);
        return Files.write(dir.newFile(name).toPath(), bytes).toFile();
    }

    @Test
    public void serviceStartsAndStopsWithItsCallbacks() {
        start();
        assertSame(service.get(), TagService.getInstance());
        // Exactly one start report per start.
        assertEquals(1, calls("onServiceStarted").size());

        assertTrue(TagService.stopTagService(app));
        service.destroy();
        assertNull(TagService.getInstance());
        // A requested stop clears the user callback, so onServiceDestroyed is not reported.
        assertNull(GlobalVars.getInstance().getCallback());
        assertTrue(calls("onServiceDestroyed").isEmpty());

        // Destroyed by the system without a stop request, the service tells the callback.
        start();
        // The second start re-registers the recorder, so this destroy without a stop request
        // reaches it.
        service.destroy();
        assertEquals(1, calls("onServiceDestroyed").size());
    }

    @Test
    public void bluetoothEnabledNeedsTheLeFeatureAndAnEnabledAdapter() {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // The LE feature on with the adapter off gives false; both on give true; the feature off
        // gives false again even with the adapter on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertFalse(TagService.isBluetoothEnabled(app));
        shadowOf(adapter).setEnabled(true);
        assertTrue(TagService.isBluetoothEnabled(app));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(TagService.isBluetoothEnabled(app));
    }

    @Test
    public void scanFindsTheTagByPrefixAndStopScanEndsIt() {
        // A second tag whose name lacks the prefix "BAG" must not appear among the results.
        TagStandIn.inRange(app, "LUGGAGE-2", "00:11:22:33:44:66");
        start();
        assertTrue(TagService.getInstance().startLeScan(recorder(RxCallback.class), "BAG"));
        idle(0);
        assertEquals(Collections.singletonList("onScanStarted true"), calls("onScanStarted"));
        List<String> found = calls("onData");
        // Only the tag at ADDRESS is reported, once.
        assertEquals(1, found.size());
        assertTrue(found.get(0).startsWith("onData " + ADDRESS + " -55 "));

        assertTrue(TagService.getInstance().stopLeScan());
        idle(0);
        assertEquals(1, calls("onScanStopped").size());
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // After stopLeScan no scan callback is left registered with the scanner.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void connectReachesReadyAndHandsOverTheTagListener() {
        connect();
        // The connect result carries the same id that onTagReady later hands over.
        assertTrue(log.contains("onConnectResult " + ADDRESS + " true " + connId));
        assertEquals(1, calls("onTagReady").size());
        assertTrue(listener != null && tag.connected());
    }

    @Test
    public void eachSingleCommandBringsTheTagsValueToItsCallback() {
        // The preset battery value and power-off file give the battery read and the image reset
        // something to report and remove.
        tag.battery = 9;
        tag.files.put("poweroff.jx", new byte[] {1, 2});
        connect();
        // Each request is followed by idle(0), so its reply is processed before the next request
        // goes out.
        assertTrue(listener.requestConnectedStatus());
        idle(0);
        assertTrue(listener.requestFirmwareVersion());
        idle(0);
        assertTrue(listener.requestSerialNumber());
        idle(0);
        assertTrue(listener.requestActivationCode());
        idle(0);
        assertTrue(listener.requestHardwareVersion());
        idle(0);
        assertTrue(listener.resetPowerOffImage());
        idle(0);
        assertTrue(listener.setUbi("UBI-42".getBytes()));
        idle(0);
        assertTrue(listener.setLanguage("EN-us"));
        idle(0);
        assertTrue(listener.requestBatteryLevel());
        idle(0);
        assertTrue(listener.switchToDemoMode());
        idle(0);
        assertTrue(listener.requestConnectedStatus());
        idle(0);

        // One onDeviceStatus per requestConnectedStatus; between the two reports, around the demo
        // switch, only the first flag changes.
        assertEquals(Arrays.asList("onDeviceStatus false true false", "onDeviceStatus true true false"), calls("onDeviceStatus"));
        assertEquals(Arrays.asList("onConnectedStatusRead SUCCESS", "onConnectedStatusRead SUCCESS"), calls("onConnectedStatusRead"));
        assertTrue(log.contains("onFirmwareVersionRead SUCCESS B.1.5.3 2019-05-06"));
        assertTrue(log.contains("onSerialNumberRead SUCCESS RB0012345678"));
        assertTrue(log.contains("onActivationCodeRead SUCCESS ACT-4711-0815"));
        assertTrue(log.contains("onPcbaCodeRead SUCCESS PCBA-2.1"));
        assertTrue(log.contains("onPowerOffImageReset SUCCESS"));
        assertFalse(tag.files.containsKey("poweroff.jx"));
        assertTrue(log.contains("onUbiSet SUCCESS"));
        assertEquals("UBI-42", new String(tag.ubi));
        assertEquals(1, calls("onLanguageSet SUCCESS").size());
        // "EN-us" is stored on the tag lower-cased.
        assertEquals("en-us", tag.language);
        assertTrue(log.contains("onBatteryRead SUCCESS 9"));
        assertTrue(log.contains("onDemoModeSwitched SUCCESS"));
        assertTrue(tag.demoMode);
    }

    @Test
    public void flightInfoSendsEveryFieldInOrderAndEndsInItsResult() {
        TagInfo route = new TagInfo();
        route.airport = "GRU";
        route.flightNumber = "LH501";
        route.flightDate = "2019-05-06";
        route.extra = "FRA";
        byte[] logo = new byte[300];
        new Random(1).nextBytes(logo);
        // A one-element array lets later sends change the logo id that the anonymous info returns.
        String[] logoId = {"LH"};
        BagTagFlightInfo info = new BagTagFlightInfo() {
            public String getBagTagId() { return "0220123456"; }
            public boolean getHasPriorityType() { return true; }
            public String getPriorityType() { return "PRIORITY"; }
            public boolean getIsInsideEU() { return false; }
            public String getFileKey() { return "3GLBE3"; }
            public String getPassengerName() { return "DOE/JOHN MR"; }
            public String getFlightDestination() { return "GRU"; }
            public String getFlightNumber() { return "LH501"; }
            public String getFlightDate() { return "06MAY"; }
            public String getFlightExtra() { return "PNR4"; }
            public ArrayList getRoutingSet() { return new ArrayList<>(Collections.singletonList(route)); }
            public String getQrCode() { return "M1DOE/JOHN"; }
            public String getAirLineLogoId() { return logoId[0]; }
            public byte[] getAirLineLogoBytes() { return logo; }
            public int getAirLineLogoVersion() { return 3; }
        };
        connect();
        assertTrue(listener.setFlightTag(info));
        idle(0);

        // Each sent command becomes its type number, a colon and up to 24 payload bytes as text
        // with trailing zeros cut; for example, "6:\1LH501" is command 6 with leading byte 1 and
        // then the flight number.
        List<String> sent = tag.commands.stream().map(c -> (c[0] & 0xff) + ":" + new String(c, 1, Math.min(c.length - 1, 24)).replaceAll("\\x00+$", ""))
                .collect(Collectors.toList());
        // The logo file command names the file "AIL", then the logo id, "_" and version 3, which
        // gives "AILLH_3.jx".
        assertEquals(Arrays.asList("1:\0" + "0220123456", "2:\0" + "1", "18:\0" + "PRIORITY", "3:\0" + "0", "4:\0" + "3GLBE3",
                "5:\0" + "DOE/JOHN MR", "6:\0" + "GRU", "6:\1LH501", "6:\2" + "06MAY", "6:\3PNR4", "7:\0" + "GRU", "7:\1LH501",
                "7:\2" + "2019-05-06", "7:\3" + "FRA", "10:\0" + "M1DOE/JOHN", "21:LH", "22:AIL" + "LH_3.jx", "63:"), sent);
        assertArrayEquals(logo, tag.files.get("AILLH_3.jx"));
        // Names are compared with " SUCCESS" removed, from the first onBagTagIdSet up to the final
        // onFlightTagDone.
        assertEquals(Arrays.asList("onBagTagIdSet", "onHasPriorityTypeSet", "onPriorityTypeSet", "onIsInsideEUSet", "onFileKeySet", "onPassengerNameSet", "onFlightDestinationSet", "onFlightNumberSet",
                "onFlightDateSet", "onRouteSet", "onRouteSet", "onRouteSet", "onRouteSet", "onQrCodeSet", "onAirLineLogoIdSet", "onAirLineLogoImageSet", "onFlightTagEpdUpdated", "onFlightTagDone"),
                log.subList(log.indexOf("onBagTagIdSet SUCCESS"), log.size()).stream().map(s -> s.replace(" SUCCESS", ""))
                        .collect(Collectors.toList()));

        // Sent again, the logo the tag already holds in this version is left out.
        assertTrue(listener.setFlightTag(info));
        idle(0);
        // Still one command 22 in total after the second send.
        assertEquals(1, tag.commands.stream().filter(c -> c[0] == 22).count());
        assertEquals(Arrays.asList("onFlightTagDone SUCCESS", "onFlightTagDone SUCCESS"), calls("onFlightTagDone"));

        // A logo id with a two-byte character is named whole; one too long for the name sends no image.
        logoId[0] = "L\u00dc";
        assertTrue(listener.setFlightTag(info));
        idle(0);
        assertArrayEquals(logo, tag.files.get("AILL\u00dc_3.jx"));
        logoId[0] = "ABCDEFGHIJKLMNOPQR";
        assertTrue(listener.setFlightTag(info));
        idle(0);
        // The 18-character id adds no command 22, leaving the count at two, yet the send still
        // ends in onFlightTagDone, giving four in all.
        assertEquals(2, tag.commands.stream().filter(c -> c[0] == 22).count());
        assertEquals(4, calls("onFlightTagDone").size());
    }

    /**
     * Builds command 22 with the layout the flight logo uses: the name padded or cut to 24 bytes,
     * four zero bytes, then the data.
     */
    private static CommandRequest fileCommand(String name, byte[] data) {
        ArrayList<byte[]> payloads = new ArrayList<>();
        payloads.add(Arrays.copyOf(name.getBytes(), 24));
        payloads.add(new byte[4]);
        payloads.add(data);
        return new CommandRequest((byte) 22, null, payloads);
    }

    @Test
    public void twoLongCommandsQueuedAtOnceBothArriveWhole() {
        byte[] one = new byte[3000], two = new byte[3000];
        new Random(2).nextBytes(one);
        new Random(3).nextBytes(two);
        connect();
        // Bypasses the listener and queues raw commands on the service's commandHandler back to
        // back.
        CommandHandler sender = ((TagServiceImpl) TagService.getInstance()).commandHandler;
        assertTrue(sender.sendCommand(connId, fileCommand("ONE.jx", one)));
        assertTrue(sender.sendCommand(connId, fileCommand("TWO.jx", two)));
        // Ten seconds of looper time let both 3000-byte transfers finish before the contents are
        // compared.
        idle(10000);
        assertArrayEquals(one, tag.files.get("ONE.jx"));
        assertArrayEquals(two, tag.files.get("TWO.jx"));
    }

    @Test
    public void firmwareUpgradeSendsThreeFilesOverYmodemWithProgressAndEnd() throws IOException {
        Map<FileArea, File> files = new EnumMap<>(FileArea.class);
        // The sizes 2500, 1100 and 100 give each area a different file length to transfer.
        files.put(FileArea.MAIN, file("p1_main.bin", 2500));
        files.put(FileArea.RESOURCE, file("uiresp1_res.bin", 1100));
        files.put(FileArea.CUSTOMIZED, file("cusresp1_custom.bin", 100));
        connect();
        // files::get serves as the per-area file source.
        assertTrue(listener.upgradeFirmware(files::get));
        idle(0);

        assertEquals(1, calls("onFirmwareUpgradeBegin").size());
        assertTrue(log.containsAll(Arrays.asList("onFirmwareUpgradeProgress MAIN 100", "onFirmwareUpgradeProgress RESOURCE 100",
                "onFirmwareUpgradeProgress CUSTOMIZED 100")));
        // The upgrade ends with onFirmwareUpgradeEnd followed by the overall result, with nothing
        // logged after them.
        assertEquals(Arrays.asList("onFirmwareUpgradeEnd", "onFirmwareUpgraded SUCCESS"), log.subList(log.size() - 2, log.size()));
        // Each file is stored under its tag name: p1_main.bin as p1.code, uiresp1_res.bin as
        // uiresp1.bin, cusresp1_custom.bin as cusresp1.bin.
        assertArrayEquals(Files.readAllBytes(files.get(FileArea.MAIN).toPath()), tag.files.get("p1.code"));
        assertArrayEquals(Files.readAllBytes(files.get(FileArea.RESOURCE).toPath()), tag.files.get("uiresp1.bin"));
        assertArrayEquals(Files.readAllBytes(files.get(FileArea.CUSTOMIZED).toPath()), tag.files.get("cusresp1.bin"));
    }

    @Test
    public void powerOffImageArrivesWhole() throws IOException {
        File jpg = file("display.jpg", 2000);
        connect();
        assertTrue(listener.sendPowerOffImage(jpg));
        idle(0);

        // The last progress report carries the image's file name, then 0 and 100.
        assertEquals("onPowerOffImageProgress display.jpg 0 100", calls("onPowerOffImageProgress").get(calls("onPowerOffImageProgress").size() - 1));
        assertEquals("onPowerOffImageSent SUCCESS", log.get(log.size() - 1));
        byte[] received = tag.files.get("poweroff.jx");
        // 2004 is a 4-byte header plus the 2000 image bytes, and bytes 4 to 2003 must equal the
        // jpg.
        assertEquals(2004, received.length);
        assertArrayEquals(Files.readAllBytes(jpg.toPath()), Arrays.copyOfRange(received, 4, 2004));
    }

    @Test
    public void disconnectReportsTheDeviceGone() {
        connect();
        assertTrue(TagService.getInstance().disconnect(connId));
        idle(3000);
        // The disconnect is logged twice, each time with the tag's address.
        assertEquals(Arrays.asList("onDeviceDisconnected " + ADDRESS, "onDeviceDisconnected " + ADDRESS), calls("onDeviceDisconnected"));
        assertFalse(tag.connected());
        // An id without a link disconnects nothing and reports nothing.
        assertTrue(TagService.getInstance().disconnect(connId));
        idle(3000);
        assertEquals(2, calls("onDeviceDisconnected").size());
    }

    @Test
    public void bondChangeReachesTheCallbackAndResumesTheSetUp() {
        // With the tag still bonding at connect time, set-up pauses before onTagReady.
        shadowOf(tag.device).setBondState(BluetoothDevice.BOND_BONDING);
        connect();
        assertNull(listener);
        tag.setBond(BluetoothDevice.BOND_BONDED);
        idle(3000);
        // 11 and 12 are BOND_BONDING and BOND_BONDED, followed by the tag's address.
        assertEquals(Collections.singletonList("onBondStateChanged 11 12 " + ADDRESS), calls("onBondStateChanged"));
        assertTrue(listener != null);
    }
}
