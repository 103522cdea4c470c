/*
 * Robolectric tests that drive MainActivity through the bag screens: adding a bag by scan, the
 * my-bags list, the Bluetooth prompts and the try-out write on the connected screen. setUp turns
 * the Bluetooth LE feature and the adapter on before launching, so the tests begin with Bluetooth
 * available unless they switch it off. Robolectric starts no services by itself, so idle runs the
 * clock in 100 ms steps and, at each step, builds or reuses TagServiceImpl for every start the app
 * asked for and counts it in scans. The helpers chain into one path, openMyBags then addBag then
 * connectedScreen, which most tests start from.
 */
package com.caltelix.rimowa.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltelix.android.extended.activities.BagDeviceService;
import com.caltelix.rimowa.AppTestSupport;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.standin.StandInServer;
import com.mirodex.lib.tagble.TagService;
import com.mirodex.lib.tagble.TagServiceImpl;
import com.mirodex.lib.tagble.TagStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bag jobs from the start (MainActivity) with the tag stand-in in range: my bags, adding a bag by
 * scan, activating Bluetooth, and trying out the demo e-bag tag on the connected screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TagStandIn.Gatt.class)
public class BagsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this adapter switches the enabled state that the app reads; tests flip it to
     * reach the Bluetooth-off paths.
     */
    private final BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
    private StandInServer server;
    private MainActivity activity;
    /**
     * Created by idle on the first service start while no TagService instance exists, then reused
     * for later starts.
     */
    private ServiceController<TagServiceImpl> service;
    /** Service starts asked for by the app: each starts one scan. */
    private int scans;

    /**
     * Feature and adapter state are set before launch, so the activity starts with them already in
     * place.
     */
    @Before
    public void setUp() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        server = AppTestSupport.startServer();
        activity = AppTestSupport.launch();
    }

    /**
     * The disconnect gets 3 s of clock before the service is stopped. Service stop and destroy run
     * only when a TagService instance exists, and the server is stopped last in every case.
     */
    @After
    public void tearDown() {
        BagDeviceService.disconnect();
        idle(3000);
        if (TagService.getInstance() != null) {
            TagService.stopTagService(app);
            service.destroy();
            idle(3000);
        }
        server.stop();
    }

    /** Runs the clock; the system starts the tag service whenever the app asks for it. */
    private void idle(long ms) {
        // The loop runs ms/100 + 1 steps. For idle(8000) that is 81 steps of 100 ms, 8100 ms of
        // clock in all. For idle(0) it is a single step.
        for (long t = 0; t <= ms; t += 100) {
            Intent started;
            // Drains every start queued so far. Each start counts as one scan, so
            // noTagInRangeShowsNoDevicesAfterFiveScans can count them.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (TagService.getInstance() == null) {
                    service = Robolectric.buildService(TagServiceImpl.class, started).create();
                }
                service.startCommand(0, 1);
                scans++;
            }
            // The min keeps idle(0) from moving the clock: it only runs tasks already due, plus
            // any pending service starts.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
        }
    }

    private Fragment screen() {
        // The fragment in outer_frame is whatever screen is showing. Every assertion on screens
        // goes through it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.outer_frame);
    }

    private TagStandIn tag(String name, String address) {
        return TagStandIn.inRange(app, name, address);
    }

    /** The texts of a list on the screen, laid out as the phone would. */
    private List<String> rows(int listId) {
        RecyclerView list = screen().getView().findViewById(listId);
        // Without an explicit measure and layout the RecyclerView has no child rows to read. The
        // 800×2000 pixel box decides how many rows get laid out and so are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows of my_bags_list read the my_bag_id text, while rows of any other list read
            // newBagTV.
            texts.add(((TextView) row.findViewById(listId == R.id.my_bags_list ? R.id.my_bag_id : R.id.newBagTV)).getText().toString());
        }
        return texts;
    }

    /** Text of the message dialog on top, null when none is shown. */
    private String message() {
        // The dialog is found by the CustomDialogFragment class name as its tag, so only that kind
        // of message dialog is seen here.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.class.getSimpleName());
        return dialog == null ? null : ((TextView) dialog.getDialog().findViewById(R.id.dialog_text)).getText().toString();
    }

    /**
     * Precondition: a message dialog is showing; without one the lookup returns null and the cast
     * call fails.
     */
    private void dismissMessage() {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.class.getSimpleName())).getDialog()
                .findViewById(R.id.ok_button).performClick();
        idle(0);
    }

    private void openMyBags() {
        // idle(0) after showScreen lets the fragment transaction commit before the caller reads
        // screen().
        activity.showScreen(MyBagsFragment.class.getSimpleName(), true);
        idle(0);
    }

    /** My bags → add a bag: the scan starts five seconds after the screen shows. */
    private void addBag() {
        openMyBags();
        screen().getView().findViewById(R.id.add_bag_button).performClick();
        idle(0);
        assertTrue(screen() instanceof ConnectBagFragment);
    }

    /** Adds BAG-0001 through the scan and ends on its connected screen. */
    private BagConnectingFragment connectedScreen() {
        // idle(8000) covers the 5 s delay before the scan plus the scan itself. The caller must
        // have a tag in range, and the first row is the one picked.
        addBag();
        idle(8000);
        // Called only for its layout side effect, so that getChildAt(0) on the next line finds a
        // row.
        rows(R.id.new_bags_list);
        ((RecyclerView) screen().getView().findViewById(R.id.new_bags_list)).getChildAt(0).performClick();
        idle(0);
        return (BagConnectingFragment) screen();
    }

    /** The system reports that Bluetooth is on. */
    private void bluetoothTurnsOn() {
        // The state-change broadcast is sent by hand: the tests set the adapter state and announce
        // it separately.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(0);
    }

    private void tryOut() {
        screen().getView().findViewById(R.id.button_try_out).performClick();
        // 8 s of clock lets the try-out run to its end before the tag's commands or the message
        // are checked.
        idle(8000);
    }

    @Test
    public void addBagScansListsTheFoundTagAndPickingItOpensTheConnectedScreen() {
        tag("BAG-0001", "00:11:22:33:44:55");
        addBag();
        // After 8 s the scan has found the tag and the list screen has replaced the scan screen.
        idle(8000);
        assertTrue(screen() instanceof AddBagFragment);
        assertEquals(Arrays.asList("BAG-0001"), rows(R.id.new_bags_list));

        RecyclerView list = screen().getView().findViewById(R.id.new_bags_list);
        list.getChildAt(0).performClick();
        idle(0);
        assertTrue(screen() instanceof BagConnectingFragment);
        assertEquals("BAG-0001", ((BagConnectingFragment) screen()).bagName);

        // The bag is kept: my bags lists it from now on, and its header opens its screen again.
        openMyBags();
        assertEquals(Arrays.asList("BAG-0001"), rows(R.id.my_bags_list));
        ((RecyclerView) screen().getView().findViewById(R.id.my_bags_list)).getChildAt(0).findViewById(R.id.my_bag_header).performClick();
        idle(0);
        assertEquals("BAG-0001", ((BagConnectingFragment) screen()).bagName);
    }

    @Test
    public void noTagInRangeShowsNoDevicesAfterFiveScans() {
        addBag();
        // With no tag, 20 s of clock covers five scans before NoDevicesFragment shows. The count
        // of 5 is the number of service starts seen by idle.
        idle(20000);
        assertTrue(screen() instanceof NoDevicesFragment);
        assertEquals(5, scans);
    }

    @Test
    public void bluetoothOffShowsActivateScreenAndTurningItOnGoesBackAndScans() {
        tag("BAG-0001", "00:11:22:33:44:55");
        shadowOf(adapter).setEnabled(false);
        addBag();
        // 5500 ms is just past the 5 s delay, so the scan attempt has run and found Bluetooth off.
        idle(5500);
        assertTrue(screen() instanceof ActivateBluetoothFragment);

        // Clicking the switch enables the adapter at once. The app then reacts to the STATE_ON
        // broadcast by going back to the scan screen.
        screen().getView().findViewById(R.id.switchLL).performClick();
        assertTrue(adapter.isEnabled());
        bluetoothTurnsOn();
        idle(0);
        assertTrue(screen() instanceof ConnectBagFragment);
        idle(8000);
        assertTrue(screen() instanceof AddBagFragment);
    }

    /** Everything the tag was sent, commands as text. */
    private static String sent(TagStandIn tag) {
        StringBuilder text = new StringBuilder();
        for (byte[] command : tag.commands) {
            text.append(new String(command, 1, command.length - 1)).append('|');
        }
        return text.toString();
    }

    @Test
    public void tryOutWritesTheDemoEBagTagToTheOneTagInRange() {
        TagStandIn tag = tag("BAG-0001", "00:11:22:33:44:55");
        tag.ubi = "UBI-1".getBytes();
        BagConnectingFragment screen = connectedScreen();
        tryOut();
        String sent = sent(tag);
        for (String field : new String[] {"0099000517", "DOE/JOHN MR", "GIG", "XX 8054", "31DEC", "GRU", "XX 8080", "FRA", "XX 8060"}) {
            assertTrue(field + " in " + sent, sent.contains(field));
        }
        assertFalse(screen.progressDialog.isShowing());
        assertNull(message());
    }

    @Test
    public void tryOutWithSeveralTagsInRangeSaysSoAndWritesNone() {
        TagStandIn tag = tag("BAG-0001", "00:11:22:33:44:55");
        connectedScreen();
        // The second tag comes into range after the connected screen is reached, so only the
        // try-out sees two.
        TagStandIn other = tag("BAG-0002", "00:11:22:33:44:66");
        tryOut();
        assertEquals("MORE THAN ONE BAG IN RANGE", message());
        assertTrue(tag.commands.isEmpty() && other.commands.isEmpty());
    }

    @Test
    public void tagErrorsShowTheirMessages() {
        TagStandIn tag = tag("BAG-0001", "00:11:22:33:44:55");
        connectedScreen();
        tryOut();
        assertEquals(app.getString(R.string.error_device_not_registered), message());

        tag.ubi = "UBI-1".getBytes();
        tag.temperatureOk = false;
        dismissMessage();
        tryOut();
        assertEquals(app.getString(R.string.error_device_not_workable_temperature), message());

        tag.temperatureOk = true;
        tag.battery = 10;
        dismissMessage();
        tryOut();
        assertEquals(app.getString(R.string.error_device_not_enough_battery), message());
    }

    @Test
    public void enableBluetoothDialogNoLeavesItOffAndYesTurnsItOnAndScans() {
        TagStandIn tag = tag("BAG-0001", "00:11:22:33:44:55");
        tag.ubi = "UBI-1".getBytes();
        connectedScreen();
        // Bluetooth is turned off after connecting, so the prompt comes from the try-out itself.
        shadowOf(adapter).setEnabled(false);
        tryOut();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After No, even 8 s of clock neither turns Bluetooth on nor sends any command.
        idle(8000);
        assertFalse(dialog.isShowing());
        assertFalse(adapter.isEnabled());
        assertTrue(tag.commands.isEmpty());

        tryOut();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // After Yes the adapter is enabled at once. The write happens only once STATE_ON is
        // broadcast and the clock runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(adapter.isEnabled());
        bluetoothTurnsOn();
        idle(8000);
        assertTrue(sent(tag).contains("0099000517"));
    }

    @Test
    public void checkAirlinesOpensTheAirlinesScreen() {
        tag("BAG-0001", "00:11:22:33:44:55");
        connectedScreen();
        screen().getView().findViewById(R.id.button_check_airlines).performClick();
        idle(0);
        assertTrue(screen() instanceof AirlinesFragment);
    }

    @Test
    public void enableBluetoothDialogOnTheScanScreenScansAgainOnceItIsOn() {
        // 5.5 s passes the 5 s delay, so the first scan is under way.
        addBag();
        idle(5500);
        // Bluetooth goes off while the first scan finds nothing; the rescan asks to turn it on.
        shadowOf(adapter).setEnabled(false);
        idle(2000);
        // The tag appears only after the Bluetooth-off prompt, so the scan done after Yes is the
        // one that finds it.
        tag("BAG-0001", "00:11:22:33:44:55");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        bluetoothTurnsOn();
        idle(3000);
        assertTrue(screen() instanceof AddBagFragment);
    }
}
