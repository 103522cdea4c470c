/*
 * Drives the bag jobs of BagDeviceService under Robolectric against a TagStandIn tag, reached
 * through the shadowed Gatt, and a StandInServer that answers the firmware requests. A dynamic
 * proxy stands where the screens would be and records each ActivityCallbacks call as text. Most
 * tests start with init(), which calls BagDeviceService.init, builds TagServiceImpl from the
 * intent the app started and lets the 2000 ms scan finish. The test then calls a connect or job
 * method and advances the main looper with idle, step or waitFor; waitFor is used where the server
 * answers from other threads. Checks read the recorded log through calls() and errors(), the tag's
 * commands and files, and the scanner's callbacks, while tearDown disconnects and stops the
 * service because both are reached through static calls.
 */
package com.caltelix.android.extended.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;

import com.caltelix.android.extended.activities.callbacks.ActivityCallbacks;
import com.caltelix.standin.StandInServer;
import com.mirodex.lib.tagble.TagDevice;
import com.mirodex.lib.tagble.TagService;
import com.mirodex.lib.tagble.TagServiceImpl;
import com.mirodex.lib.tagble.TagStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The bag jobs through BagDeviceService's public static calls, with a recording ActivityCallbacks
 * in place of the screens, the tag stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TagStandIn.Gatt.class, application = Application.class)
public class BagDeviceServiceJobsTest {
    /**
     * Address of the main tag; the extra tags in the scan test use other addresses, so they count
     * as separate devices.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * The only token the server accepts (set in setUp); startWithToken with any other value is
     * refused, which the error test reports as ERR_VOLLEY_TIMEOUT.
     */
    private static final String TOKEN = "Bearer 7f3a";
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One entry per callback, "<method> <arguments joined by spaces>", so calls() can match by
     * method name and errors() can parse the code after "onError ".
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Each list given to onBagDevicesInRange is copied, so later changes to the passed list do not
     * alter what was recorded.
     */
    private final List<List<?>> items = new ArrayList<>();
    /**
     * Every callback returns null, so the service sees no result from the screen; only the log and
     * items change.
     */
    private final ActivityCallbacks screen = (ActivityCallbacks) Proxy.newProxyInstance(ActivityCallbacks.class.getClassLoader(),
            new Class<?>[] {ActivityCallbacks.class}, (proxy, m, args) -> {
                // Object methods are answered before logging because hashCode and toString come
                // with null arguments, which Arrays.stream would reject; equals is identity, so
                // the proxy works when the service stores or compares it.
                if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "screen";
                if (m.getName().equals("onBagDevicesInRange")) items.add(new ArrayList<>((List<?>) args[0]));
                log.add(m.getName() + " " + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(" ")));
                return null;
            });
    private StandInServer server;
    private TagStandIn tag;
    /**
     * Built in init() from the started intent; restart(), tearDown and the status test destroy it.
     */
    private ServiceController<TagServiceImpl> service;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.firmware.token = TOKEN;
        // The main tag, named BAG-0001, which init() returns; the scan test adds more tags beside
        // it.
        tag = TagStandIn.inRange(app, "BAG-0001", ADDRESS);
        // Only the part before the date is reported and compared: onHardwareFirmwareVersions shows
        // "B.1.5.3", and the server's "B.1.6.0" counts as newer.
        tag.firmwareVersion = "B.1.5.3 2019-05-06";
        // A non-null UBI marks the tag as registered; the eBagTag test sets it to null to get
        // error 61.
        tag.ubi = "UBI-1".getBytes();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // An enabled adapter is the start every test relies on; the Bluetooth-off test disables it
        // to get error 108.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Lets tasks still pending from the test run first, so the connection check sees the final
        // state.
        idle(3000);
        if (BagDeviceService.isBagConnected()) {
            BagDeviceService.disconnect();
            idle(3000);
        }
        // Skipped when the service is already gone, as after initBluetooth in the status test,
        // where getInstance() is null.
        if (TagService.getInstance() != null) {
            TagService.stopTagService(app);
            service.destroy();
            idle(3000);
        }
        server.stop();
    }

    private static void idle(long ms) {
        // idleFor moves the clock and runs what falls due; the following idle() also runs tasks
        // those posted for the new time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the main looper run, its clock going with the real one, until the condition holds (server replies come from other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds; the sleep gives server threads real
        // time to answer and post back to the looper.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private List<String> calls(String name) {
        // The trailing space keeps one method name from matching a longer one that starts the same
        // way.
        return log.stream().filter(s -> s.startsWith(name + " ")).collect(Collectors.toList());
    }

    private List<Integer> errors() {
        // substring(8) skips "onError " (seven letters and a space), so "onError 108" gives 108.
        return calls("onError").stream().map(s -> Integer.valueOf(s.substring(8))).collect(Collectors.toList());
    }

    /** As the screens start it: init, the host starts the service, the scan runs for its time and reports the tags. */
    private BluetoothDevice init() {
        BagDeviceService.init(app, screen, 2000, server.bagTagServiceUrl());
        // The service is not created by the platform here, so it is built from the intent init()
        // started and taken through onCreate and onStartCommand by hand.
        service = Robolectric.buildService(TagServiceImpl.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // 2500 ms outlasts the 2000 ms scan, so the scan has ended and reported before this
        // returns.
        idle(2500);
        // The first device of the last report, or null when no report came or the last one was
        // empty.
        return items.isEmpty() || items.get(items.size() - 1).isEmpty() ? null : ((TagDevice) items.get(items.size() - 1).get(0)).getDevice();
    }

    /** As the screens do after a disconnect: the service is stopped and everything starts anew. */
    private BluetoothDevice restart() {
        TagService.stopTagService(app);
        service.destroy();
        idle(3000);
        return init();
    }

    private BluetoothDevice connected() {
        BluetoothDevice device = init();
        BagDeviceService.connectForScan(device, screen);
        idle(3000);
        return device;
    }

    private byte[] bytes(int size) {
        byte[] b = new byte[size];
        // Seeded with the size, so equal sizes give equal bytes in every run and the server's
        // files and the expected contents match.
        new Random(size).nextBytes(b);
        return b;
    }

    @Test
    public void scanReportsEachTagOnceAndStopsByItself() {
        // The same tag twice must be reported once, and LUGGAGE-9 must not be reported at all,
        // leaving the two BAG names.
        TagStandIn.inRange(app, "BAG-0002", "00:11:22:33:44:66");
        TagStandIn.inRange(app, "BAG-0002", "00:11:22:33:44:66");
        TagStandIn.inRange(app, "LUGGAGE-9", "00:11:22:33:44:77");
        init();

        assertEquals(1, items.size());
        assertEquals(Arrays.asList("BAG-0001", "BAG-0002"),
                items.get(0).stream().map(d -> ((TagDevice) d).getName()).sorted().collect(Collectors.toList()));
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // No scan callback left after the scan time shows the scan stopped without stopScanning.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertTrue(errors().isEmpty());
    }

    @Test
    public void bluetoothOffReports108AndStopScanningEndsTheScan() {
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        // With the adapter off init() finds no device, reports only 108 and never calls
        // onBagDevicesInRange.
        assertNull(init());
        assertEquals(Collections.singletonList(108), errors());
        assertTrue(items.isEmpty());

        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        TagService.stopTagService(app);
        service.destroy();
        BagDeviceService.init(app, screen, 2000, server.bagTagServiceUrl());
        service = Robolectric.buildService(TagServiceImpl.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // idle(0) runs only what is due now, so the 2000 ms scan is still running when
        // stopScanning is called.
        idle(0);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        BagDeviceService.stopScanning();
        idle(0);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void connectDeviceReadsCodeAndSerialAndRegistrationSetsTheUbi() {
        BluetoothDevice device = init();
        BagDeviceService.connectDevice(device, screen);
        idle(3000);
        // connectDevice alone reads the activation code and serial once, in one callback.
        assertEquals(Collections.singletonList("onActivationCodeAndSerialNumber ACT-4711-0815 RB0012345678"), calls("onActivationCodeAndSerialNumber"));
        assertTrue(BagDeviceService.isBagConnected());
        // The name check ignores case: "bag-0001" matches the tag named BAG-0001.
        assertTrue(BagDeviceService.isDeviceNamed("bag-0001"));
        assertFalse(BagDeviceService.isDeviceNamed("BAG-0002"));

        BagDeviceService.registerBagWithDetail(screen, "UBI-0099000517", "EN-us");
        idle(0);
        // The language is lowercased before it is written, "EN-us" becoming "en-us".
        assertEquals("en-us", tag.language);
        assertEquals("UBI-0099000517", new String(tag.ubi, StandardCharsets.UTF_8));
        assertEquals(Collections.singletonList("onBagDeviceRegistered SUCCESS"), calls("onBagDeviceRegistered"));
        assertEquals(Collections.singletonList("setBusy true"), calls("setBusy"));
        assertTrue(errors().isEmpty());
    }

    @Test
    public void eBagTagWritesTheFlightDataAndAnUnregisteredTagReports61() {
        FlightTagData data = new FlightTagData();
        data.setBagTagId("0099000517");
        data.setHasPriorityType(true);
        data.setPriorityType("PRIORITY");
        data.setIsInsideEU(true);
        data.setFileKey("3GLBE3");
        data.setPassengerName("DOE/JOHN MR");
        data.setFlightDestination("GIG");
        data.setFlightNumber("XX 8054");
        data.setFlightDate("31DEC");
        TagInfo route = new TagInfo();
        route.airport = "GRU";
        route.flightNumber = "XX 8080";
        route.flightDate = "30DEC";
        route.extra = "1";
        data.setRoutes(new ArrayList<>(Collections.singletonList(route)));

        tag.ubi = null;
        BluetoothDevice device = init();
        BagDeviceService.sendEBagTag(device, data, screen);
        idle(3000);
        // Commands whose first byte is 48 are left out; the rest show their first byte unsigned
        // and the bytes from index 2 on as UTF-8 text, so a short command like the closing 63
        // shows an empty text.
        List<String> sent = tag.commands.stream().filter(c -> c[0] != 48)
                .map(c -> (c[0] & 0xff) + ":" + (c.length > 2 ? new String(c, 2, c.length - 2, StandardCharsets.UTF_8) : "")).collect(Collectors.toList());
        // Order of the writes: bag id, two flags as "1" with the priority text between them, file
        // key, name, then destination, flight number and date each under 6, then each route's
        // airport, flight, date and extra under 7, and a closing 63.
        assertEquals(Arrays.asList("1:0099000517", "2:1", "18:PRIORITY", "3:1", "4:3GLBE3", "5:DOE/JOHN MR", "6:GIG", "6:XX 8054",
                "6:31DEC", "7:GRU", "7:XX 8080", "7:30DEC", "7:1", "63:"), sent);
        assertEquals(Collections.singletonList("onEBagTagSent SUCCESS"), calls("onEBagTagSent"));
        assertEquals(Collections.singletonList(61), errors());

        // Once the tag holds a UBI, writing again on the open link reports no error.
        tag.ubi = "UBI-1".getBytes();
        // Commands are cleared so the check below sees only the second write with the changed
        // destination.
        tag.commands.clear();
        data.setFlightDestination("FRA");
        BagDeviceService.registerEBagTag(screen, data);
        idle(0);
        assertTrue(tag.commands.stream().anyMatch(c -> c[0] == 6 && new String(c, 2, c.length - 2).equals("FRA")));
        assertEquals(2, calls("onEBagTagSent").size());
        // Still only the first 61: the second write, made while the tag holds a UBI, adds no
        // error.
        assertEquals(Collections.singletonList(61), errors());
    }

    @Test
    public void connectWithCodeAndPowerOffSwitchTheTagsModeAndConnectOnlyResetsItsImage() {
        BluetoothDevice device = init();
        BagDeviceService.connectDeviceWithCode(device, screen, "BAG-0001", 50);
        idle(3000);
        assertTrue(tag.demoMode);
        assertEquals(Collections.singletonList("onDemoModeSwitched true"), calls("onDemoModeSwitched"));
        // The mode is set back by hand so that sendPowerOff's own switch can be seen.
        tag.demoMode = false;
        BagDeviceService.sendPowerOff(screen, 50);
        idle(0);
        assertTrue(tag.demoMode);
        assertEquals(2, calls("onDemoModeSwitched").size());

        BagDeviceService.disconnect();
        // A file under the power-off image name is put on the tag; connectDeviceOnly must remove
        // it.
        tag.files.put("poweroff.jx", new byte[] {1});
        device = restart();
        BagDeviceService.connectDeviceOnly(device, screen);
        idle(3000);
        assertFalse(tag.files.containsKey("poweroff.jx"));
        // The log is never cleared, so setBusy true appears exactly once over the whole test.
        assertEquals(Collections.singletonList("setBusy true"), calls("setBusy"));
    }

    @Test
    public void customDisplayFileReachesTheTagWithProgressAndResult() throws Exception {
        File display = Files.write(dir.newFile("display.jx").toPath(), bytes(3000)).toFile();
        BluetoothDevice device = init();
        BagDeviceService.sendPowerOffImage(device, screen, display);
        idle(3000);
        assertArrayEquals(Files.readAllBytes(display.toPath()), tag.files.remove("poweroff.jx"));
        // The last two callbacks of the send are full progress and then the customized result.
        assertEquals("onPowerOffImageProgress 100", log.get(log.size() - 2));
        assertEquals("onBagDeviceCustomized true", log.get(log.size() - 1));

        // Again on the open link, then on a new link with the file given before.
        BagDeviceService.sendPowerOffImage(screen, display);
        idle(0);
        assertArrayEquals(Files.readAllBytes(display.toPath()), tag.files.remove("poweroff.jx"));
        BagDeviceService.disconnect();
        device = restart();
        // The new link gets the file given in an earlier call, although the list passed here is
        // empty.
        BagDeviceService.sendFilesToDevice(device, screen, new ArrayList<>());
        idle(3000);
        assertArrayEquals(Files.readAllBytes(display.toPath()), tag.files.remove("poweroff.jx"));
        assertEquals(3, calls("onBagDeviceCustomized").size());

        // A tag older than 0.9.2 gets nothing.
        tag.firmwareVersion = "B.0.8.9 2017-01-01";
        BagDeviceService.sendPowerOffImage(screen, display);
        idle(0);
        assertFalse(tag.files.containsKey("poweroff.jx"));
        assertEquals(Collections.singletonList(ErrorCode.ERR_GET_FIRMWARE_VERSION.code), errors().subList(errors().size() - 1, errors().size()));
    }

    @Test
    public void firmwareCheckDownloadsTheThreeFilesChecksThemAndUpgradesTheTag() throws Exception {
        // Distinct sizes give distinct contents, so each saved tag file can be matched to its
        // source.
        byte[] main = bytes(2500), resource = bytes(1100), custom = bytes(300);
        server.firmware.version = "B.1.6.0";
        server.firmware.putFile("p1_main.bin", main);
        server.firmware.putFile("uiresp1_res.bin", resource);
        server.firmware.putFile("cusresp1_custom.bin", custom);
        connected();
        // Opening the link for the scan reads the battery, 80 here, exactly once.
        assertEquals(Collections.singletonList("onBatteryLevel 80"), calls("onBatteryLevel"));

        BagDeviceService.startWithToken(screen, TOKEN);
        waitFor(() -> !calls("onFirmwareUpgraded").isEmpty());
        assertEquals(Collections.singletonList("onHardwareFirmwareVersions PCBA-2.1 B.1.5.3"), calls("onHardwareFirmwareVersions"));
        // The serial read from the tag is sent to the server once for the check.
        assertEquals(Collections.singletonList("RB0012345678"), server.firmware.checkedSerials);
        assertEquals(Arrays.asList("onFirmwareFilesDownloaded true", "onFirmwareFilesDownloaded true", "onFirmwareFilesDownloaded true"), calls("onFirmwareFilesDownloaded"));
        // Server names map to tag names: p1_main.bin to p1.code, uiresp1_res.bin to uiresp1.bin,
        // cusresp1_custom.bin to cusresp1.bin.
        assertArrayEquals(main, tag.files.get("p1.code"));
        assertArrayEquals(resource, tag.files.get("uiresp1.bin"));
        assertArrayEquals(custom, tag.files.get("cusresp1.bin"));
        assertTrue(calls("onFirmwareUpgradeProgress").contains("onFirmwareUpgradeProgress 100"));
        assertEquals(Collections.singletonList("onFirmwareUpgraded true B.1.6.0"), calls("onFirmwareUpgraded"));
        assertTrue(errors().isEmpty());
        // The main file is also kept in the app's files directory under its server name.
        assertArrayEquals(main, Files.readAllBytes(new File(app.getFilesDir(), "p1_main.bin").toPath()));
    }

    @Test
    public void firmwareCheckErrorsReachShowProgress() throws Exception {
        server.firmware.version = "B.1.6.0";
        server.firmware.putFile("p1_main.bin", bytes(500));
        server.firmware.putFile("uiresp1_res.bin", bytes(600));
        server.firmware.putFile("cusresp1_custom.bin", bytes(700));
        // 18 is below what an upgrade needs; the status test shows that 10 already drops the link.
        tag.battery = 18;
        connected();

        // The battery reading that arrives once the check has begun is too low for an upgrade.
        tag.commands.clear();
        BagDeviceService.startBagScan(screen);
        while (tag.commands.isEmpty() || tag.commands.get(tag.commands.size() - 1)[0] != 11) shadowOf(getMainLooper()).runOneTask();
        BagDeviceService.startWithToken(screen, TOKEN);
        waitFor(() -> calls("onFirmwareFilesDownloaded").size() == 3);
        // The files still download, and only the low-battery error is reported.
        assertEquals(Collections.singletonList(ErrorCode.ERR_UPDATE_FIRMWARE_LOW_BATTERY.code), errors());
        waitFor(() -> !calls("onFirmwareUpgraded").isEmpty());

        // A file that cannot be saved disables the button as a bad one does, and nothing is sent.
        log.clear();
        tag.files.clear();
        File taken = new File(app.getFilesDir(), "p1_main.bin");
        // A directory under the file's name makes saving the downloaded file fail.
        assertTrue(taken.delete() && taken.mkdir());
        BagDeviceService.startWithToken(screen, TOKEN);
        waitFor(() -> calls("onFirmwareFilesDownloaded").size() == 3);
        assertTrue(calls("onFirmwareFilesDownloaded").contains("onFirmwareFilesDownloaded false"));
        // Nothing reaches the tag; the directory is removed so later sections can save the file.
        assertTrue(tag.files.isEmpty() && taken.delete());

        // A file whose bytes differ from its hash disables the button (twice) and nothing is sent.
        log.clear();
        tag.files.clear();
        // A newer version makes the check download again; the resource file is served one byte
        // longer than its hash covers.
        server.firmware.version = "B.1.7.0";
        server.route("/service/files/uiresp1_res.bin", ex -> StandInServer.send(ex, 200, "application/octet-stream", bytes(601)));
        BagDeviceService.startWithToken(screen, TOKEN);
        waitFor(() -> calls("onFirmwareFilesDownloaded").size() == 4);
        // Lets the tasks that follow the fourth download result run before the checks.
        idle(500);
        assertTrue(calls("onFirmwareFilesDownloaded").contains("onFirmwareFilesDownloaded false"));
        assertTrue(tag.files.isEmpty());

        // The bag already runs the newest version.
        log.clear();
        // Equal to the server's version, so no download starts and only
        // ERR_UPDATE_FIRMWARE_UNAVAILABLE is reported.
        tag.firmwareVersion = "B.1.7.0 2020-01-01";
        BagDeviceService.startWithToken(screen, TOKEN);
        waitFor(() -> !errors().isEmpty());
        assertEquals(Collections.singletonList(ErrorCode.ERR_UPDATE_FIRMWARE_UNAVAILABLE.code), errors());

        // A refused token and a failed download.
        log.clear();
        BagDeviceService.startWithToken(screen, "Bearer old");
        waitFor(() -> !errors().isEmpty());
        assertEquals(Collections.singletonList(ErrorCode.ERR_VOLLEY_TIMEOUT.code), errors());
        log.clear();
        // Set back below the server's version so the check goes on to the downloads, where the
        // main file fails with 503.
        tag.firmwareVersion = "B.1.5.3 2019-05-06";
        server.route("/service/files/p1_main.bin", ex -> StandInServer.send(ex, 503, "text/plain", "busy".getBytes()));
        BagDeviceService.startWithToken(screen, TOKEN);
        waitFor(() -> !errors().isEmpty() && calls("onFirmwareFilesDownloaded").size() == 3);
        assertEquals(Collections.singletonList(ErrorCode.ERR_VOLLEY_TIMEOUT.code), errors());
    }

    /** Runs at most n tasks of the main looper, so that a request loop cannot hang the test. */
    private static void step(int n) {
        // A zero next-task time means nothing is scheduled, so the loop ends early then or after n
        // tasks.
        for (int i = 0; i < n && !shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    private long sent(int code) {
        // Counts the commands the tag received whose first byte equals the code.
        return tag.commands.stream().filter(c -> c[0] == code).count();
    }

    @Test
    public void aVersionAnswerForAnotherActionIsNotAskedForAgain() {
        connected();
        // The language set on a link opened for the scan brings a firmware version nobody waits for.
        BagDeviceService.registerBagWithDetail(screen, "UBI-0099000517", "EN-us");
        // At most 500 tasks, enough for the version answer to arrive while no action waits for it.
        step(500);
        long firmwareAsked = sent(58);

        // The hardware version arrives once another action has begun.
        BagDeviceService.startWithToken(screen, TOKEN);
        while (tag.commands.get(tag.commands.size() - 1)[0] != 27) shadowOf(getMainLooper()).runOneTask();
        BagDeviceService.startBagScan(screen);
        step(500);
        long hardwareAsked = sent(27);
        BagDeviceService.disconnect();
        // Each version was asked for exactly once, so an answer nobody waited for did not start a
        // new request.
        assertEquals(1, firmwareAsked);
        assertEquals(1, hardwareAsked);
    }

    @Test
    public void statusErrorsAndDisconnectDropTheLinkWith104AndInitBluetoothStopsTheService() {
        tag.temperatureOk = false;
        tag.battery = 10;
        connected();
        // The bad temperature and the battery of 10 give 62 and 63, and each is followed by 104 as
        // the link is dropped.
        assertEquals(Arrays.asList(62, 63, 104, 104), errors());
        assertFalse(tag.connected());

        log.clear();
        tag.temperatureOk = true;
        tag.battery = 80;
        // Good readings again, so this link stays open until disconnect.
        BagDeviceService.connectForScan(restart(), screen);
        idle(3000);
        assertTrue(BagDeviceService.isBagConnected());
        BagDeviceService.disconnect();
        idle(3000);
        assertFalse(tag.connected());
        assertFalse(BagDeviceService.isBagConnected());
        assertFalse(BagDeviceService.isDeviceNamed("BAG-0001"));
        // A disconnect asked for by the app also reports ERR_BLE_DISCONNECTED among the errors.
        assertTrue(errors().contains(ErrorCode.ERR_BLE_DISCONNECTED.code));

        restart();
        BagDeviceService.initBluetooth(app);
        // initBluetooth stops TagServiceImpl; once the controller destroys it, getInstance() is
        // null and tearDown skips its own stop.
        assertEquals(TagServiceImpl.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(TagService.getInstance());
    }
}
