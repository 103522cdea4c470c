/*
 * Robolectric tests for the display features, run against StandInServer and a TagStandIn tag, with
 * native graphics so bitmaps hold real pixels. startApp stores BAG-0001 before launch, and that
 * bag name later arrives in the send screen's arguments. Server answers come on other threads, so
 * await sleeps in real time and runs the main looper until a condition holds. Helpers build the
 * usual path: logIn or loggedIn makes and signs in a server account, createWithPicture feeds a red
 * PNG through the gallery pick, and saveFromPreview saves it. The send tests skip that path: send
 * commits CustomDisplayFragment directly with a grey PNG file. runTagService starts the tag
 * service by hand, since Robolectric starts none.
 */
package com.caltelix.rimowa.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltelix.android.extended.activities.BagDeviceService;
import com.caltelix.android.extended.activities.ErrorCode;
import com.caltelix.rimowa.AppTestSupport;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.standin.DisplayRoutes;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The display jobs from the app's start, against the server and tag stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TagStandIn.Gatt.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplaysJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void startApp() {
        server = AppTestSupport.startServer();
        // Stored before launch, so the saved display later carries BAG-0001 as BAG_DEVICE_NAME.
        MyBagsFragment.addBag(app, "BAG-0001");
        activity = AppTestSupport.launch();
    }

    @After
    public void stop() {
        // Teardown runs only when a TagService instance exists. Disconnect and stop each get 3 s
        // of clock, and the server is stopped in every case.
        if (TagService.getInstance() != null) {
            BagDeviceService.disconnect();
            idle(3000);
            TagService.stopTagService(app);
            service.destroy();
            idle(3000);
        }
        server.stop();
    }

    /**
     * Built on the first runTagService call and reused after that, so later starts go to the same
     * controller.
     */
    private ServiceController<TagServiceImpl> service;

    /** Runs the tag service the app asked for (Robolectric starts no service by itself). */
    private void runTagService() {
        // Handles at most one queued start per call, taking the oldest. When none is queued, it
        // only runs 100 ms of clock.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            if (service == null) {
                service = Robolectric.buildService(TagServiceImpl.class, started).create();
            }
            // withIntent hands the controller this start's intent before the start command is
            // delivered.
            service.withIntent(started).startCommand(0, 1);
        }
        idle(100);
    }

    private static void idle(long ms) {
        // Unlike BagsJobsTest.idle, this only moves the looper clock; it starts no services.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the app until the condition holds (server answers come in on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms real sleep plus 100 ms of clock: about 5 s real and 50 s of
        // clock. The final assert fails the test if the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.outer_frame);
    }

    private String message() {
        // The 100 ms idle lets a pending dialog transaction commit first. The text comes from the
        // dialog's MESSAGE argument, not from its view.
        idle(100);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.class.getSimpleName());
        return dialog == null ? null : dialog.getArguments().getString("MESSAGE");
    }

    private static Bitmap bitmap(ImageView view) {
        // Precondition: the view's drawable is a BitmapDrawable, or the cast fails.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static byte[] png(int color) {
        // A 40×30 image filled with one colour. PNG is lossless, and the quality argument has no
        // effect for it, so any pixel read back equals the colour given.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Logs in from the login screen shown as a user of the stand-in server; answers the user's id. */
    private String logIn(String email) throws InterruptedException {
        // The account is made and activated only on first use, so calling again with the same
        // email reuses it with password Secret123.
        if (server.accounts.account(email) == null) {
            server.accounts.add(email, "Secret123", 3);
            server.accounts.activate(email);
        }
        LoginFragment login = (LoginFragment) screen();
        login.emailField.setText(email);
        login.passwordField.setText("Secret123");
        login.getView().findViewById(R.id.login_button).performClick();
        // Waits with await because the login answer comes on another thread; success is taken to
        // be any screen other than login.
        await(() -> !(screen() instanceof LoginFragment));
        // The id returned is the one in the server's stored user record, which the tests compare
        // with the saved displays' owner.
        return server.accounts.account(email).user.get("userId").getAsString();
    }

    private String loggedIn(String email) throws InterruptedException {
        // Opens the login screen first, because logIn expects it to be the current screen.
        activity.showScreen(LoginFragment.class.getSimpleName(), true);
        idle(500);
        return logIn(email);
    }

    /** Opens the create screen and picks a red picture from the gallery with its Picture button. */
    private CreateDisplayFragment createWithPicture() {
        // The read permission is granted before the Picture button is used.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.showScreen(CreateDisplayFragment.class.getSimpleName(), true);
        idle(500);
        activity.findViewById(R.id.create_display_pictureBT).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the options dialog is the one that starts the ACTION_GET_CONTENT pick checked
        // below.
        options.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://gallery/picture/1");
        // The content resolver serves the red PNG for this Uri, and receiveResult returns the pick
        // as if the user chose it. A fresh stream is registered on every call, so the helper can
        // run twice in one test.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(Color.RED)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return (CreateDisplayFragment) screen();
    }

    /** The create screen's Save, then the preview's Save. */
    private void saveFromPreview() {
        activity.findViewById(R.id.create_display_saveBT).performClick();
        idle(500);
        // The second Save, on the preview screen, is the one that sends the display to the server.
        activity.findViewById(R.id.saveImageTV).performClick();
        idle(500);
    }

    @Test
    public void homeHoldsTheDisplayPageWithBlurredBackgroundWhichOpensCreateAndMyDisplays() {
        // The app opens on home, which holds the display page as its child.
        assertTrue(((HomeFragment) screen()).getChildFragmentManager().getFragments().get(0) instanceof DisplayPageFragment);
        // Native graphics mode makes these pixel reads return what was actually drawn.
        Bitmap background = bitmap((ImageView) activity.findViewById(R.id.display_pageIV));
        // The placeholder is a light box on a dark ground; blurred, neither keeps its colour.
        assertNotEquals(0xFFB0BEC5, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        assertNotEquals(0xFF37474F, background.getPixel(0, 0));

        activity.findViewById(R.id.new_displayBT).performClick();
        assertTrue(screen() instanceof CreateDisplayFragment);
        // The pop returns to home, and the size check below shows its display page was not added a
        // second time.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle(500);
        // Back on home, its display page is there once.
        assertEquals(1, ((HomeFragment) screen()).getChildFragmentManager().getFragments().size());
        activity.findViewById(R.id.my_displayBT).performClick();
        assertTrue(screen() instanceof LoadDisplayFragment);
    }

    @Test
    public void createShowsTheDisplayBesideItsPictureAndSaveButtons() {
        activity.showScreen(CreateDisplayFragment.class.getSimpleName(), true);
        // The create screen is laid out before widths and positions are read.
        AppTestSupport.frames(activity, 500);
        CreateDisplayFragment create = (CreateDisplayFragment) screen();
        View box = create.customDisplayItemView;
        assertTrue(box.getWidth() > 0);
        assertTrue(create.leftLayout.getWidth() > 0);
        // The left column ends at or before the display box's left edge, so the two sit side by
        // side without overlap.
        assertTrue(create.leftLayout.getRight() <= box.getLeft());
        activity.findViewById(R.id.create_display_pictureBT).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void createTakesGalleryPicturePreviewsItGreySavesItAndGoesOnToSend() throws Exception {
        String userId = loggedIn("gil@example.com");
        CreateDisplayFragment create = createWithPicture();
        assertEquals(Color.RED, bitmap(create.customDisplayItemView).getPixel(5, 5));

        activity.findViewById(R.id.create_display_saveBT).performClick();
        idle(500);
        assertTrue(screen() instanceof DisplayPreviewFragment);
        // The preview turns the red picture grey: equal red, green and blue that differ from pure
        // red.
        int grey = bitmap((ImageView) activity.findViewById(R.id.image_view_logo)).getPixel(5, 5);
        assertNotEquals(Color.RED, grey);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));
        // back from the preview: nothing is saved, the picture is still there
        activity.onBackPressed();
        idle(500);
        assertTrue(screen() instanceof CreateDisplayFragment);
        assertEquals(Color.RED, bitmap(create.customDisplayItemView).getPixel(5, 5));
        // The real sleep and idle give any save started by leaving the preview time to reach the
        // server before the empty check.
        Thread.sleep(200);
        idle(500);
        assertTrue(server.displays.displays.isEmpty());

        saveFromPreview();
        await(() -> screen() instanceof CustomDisplayFragment);
        DisplayRoutes.Display saved = server.displays.displays.get(0);
        assertEquals(userId, saved.userId);
        // The saved image and customtag id must match the fragment's own customDisplay, so the app
        // and the server agree on the record.
        assertEquals(create.customDisplay.getImage(), saved.image);
        assertEquals(saved.customtagId, create.customDisplay.getCustomtagId());
        Bundle args = screen().getArguments();
        assertEquals("BAG-0001", args.getString("BAG_DEVICE_NAME"));
        // The send screen gets a file that is not empty, holding the display to send.
        assertTrue(((File) args.getSerializable("DISPLAY_TO_SEND")).length() > 0);
    }

    @Test
    public void savingLoggedOutAsksToLogInThenSaves() throws Exception {
        createWithPicture();
        // Logged out, the save path leads to login. After logging in, the app returns to create,
        // so the picture is picked again.
        saveFromPreview();
        assertTrue(screen() instanceof LoginFragment);
        String userId = logIn("hal@example.com");
        assertTrue(screen() instanceof CreateDisplayFragment);
        createWithPicture();
        saveFromPreview();
        await(() -> screen() instanceof CustomDisplayFragment);
        assertEquals(userId, server.displays.displays.get(0).userId);
    }

    @Test
    public void savingWithAPasswordChangedOnTheServerAsksToLogInAgain() throws Exception {
        loggedIn("ivy@example.com");
        // The password changes on the server after the app has logged in, so the next save is
        // rejected.
        server.accounts.account("ivy@example.com").password = "Changed123";
        createWithPicture();
        saveFromPreview();
        await(() -> screen() instanceof LoginFragment);
        assertEquals(app.getString(R.string.error_password_changed), message());
        assertTrue(server.displays.displays.isEmpty());
    }

    @Test
    public void savingAnsweredWithAnErrorPageSaysTheServerFailed() throws Exception {
        String userId = loggedIn("ned@example.com");
        // Replaces the user's customtags route with a 500 HTML page, and the app must report a
        // server connection error.
        server.route("/api/v1/customtags/" + userId, ex -> StandInServer.send(ex, 500, "text/html", "<html><body>Internal error</body></html>".getBytes()));
        createWithPicture();
        saveFromPreview();
        await(() -> message() != null);
        assertEquals(app.getString(R.string.error_server_connection), message());
    }

    @Test
    public void myDisplaysPagesThroughTheSavedDisplays() throws Exception {
        String userId = loggedIn("joy@example.com");
        // Four displays belong to this user. The fifth has a different user id, so it must not be
        // listed, leaving two pager pages.
        for (int i = 0; i < 4; i++) {
            server.displays.displays.add(new DisplayRoutes.Display(i + 1, userId, android.util.Base64.encodeToString(png(Color.BLUE), 0)));
        }
        server.displays.displays.add(new DisplayRoutes.Display(5, "8", "someone else's"));
        activity.showScreen(LoadDisplayFragment.class.getSimpleName(), true);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.load_display_pager);
        // The adapter appears only once the server's list has arrived on another thread.
        await(() -> pager.getAdapter() != null);
        idle(500);
        // The first page has the add tile and two displays, the second the other two.
        assertEquals(2, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.load_display_addBT).getVisibility());
        assertNotNull(((ImageView) page.findViewById(R.id.load_display_item1IV)).getDrawable());
        assertEquals(View.GONE, page.findViewById(R.id.load_display_item2IV).getVisibility());
        pager.setCurrentItem(1);
        idle(500);
        page = pager.getChildAt(1);
        assertEquals(View.GONE, page.findViewById(R.id.load_display_addBT).getVisibility());
        assertEquals(Color.BLUE, bitmap((ImageView) page.findViewById(R.id.load_display_item1IV)).getPixel(1, 1));
        assertEquals(View.GONE, page.findViewById(R.id.load_display_item2IV).getVisibility());

        pager.setCurrentItem(0);
        idle(500);
        pager.getChildAt(0).findViewById(R.id.load_display_addBT).performClick();
        assertTrue(screen() instanceof CreateDisplayFragment);
    }

    @Test
    public void myDisplaysLoggedOutShowsTheNewDisplayTile() {
        activity.showScreen(LoadDisplayFragment.class.getSimpleName(), true);
        idle(500);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.load_display_pager);
        // Logged out, the pager holds a single page whose add tile still opens create.
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).findViewById(R.id.load_display_addBT).performClick();
        assertTrue(screen() instanceof CreateDisplayFragment);
    }

    // ---- send a display to the bag ----

    private TagStandIn tag;
    /**
     * The bytes written by send, compared with the file the tag received.
     */
    private byte[] display;

    private CustomDisplayFragment send(boolean bluetoothOn, boolean locationGranted) throws Exception {
        // Bluetooth state, the LE feature and the location permission are set before the fragment
        // is committed, so it sees them when it starts.
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(bluetoothOn);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        if (locationGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        File file = new File(app.getFilesDir(), "3.png");
        display = png(Color.GRAY);
        Files.write(file.toPath(), display);
        // The same argument keys the save flow hands to the send screen.
        Bundle args = new Bundle();
        args.putString("BAG_DEVICE_NAME", "BAG-0001");
        args.putSerializable("DISPLAY_TO_SEND", file);
        CustomDisplayFragment fragment = new CustomDisplayFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, fragment)
                .addToBackStack(CustomDisplayFragment.class.getSimpleName()).commit();
        idle(100);
        // The fragment's start of the tag service is run here; otherwise no scan would begin.
        runTagService();
        return fragment;
    }

    @Test
    public void sendFindsTheBagAndTransfersTheDisplayWithProgressToSuccess() throws Exception {
        tag = TagStandIn.inRange(app, "BAG-0001", "00:11:22:33:44:55");
        send(true, true);
        // 11 s of clock covers the search and transfer, and the message itself may still come from
        // another thread, hence await.
        idle(11000);
        await(() -> message() != null);
        assertEquals(app.getString(R.string.my_bags_custom_bag_device_successful), message());
        assertTrue(((ProgressBar) activity.findViewById(R.id.circular_progressbar)).getProgress() > 0);
        // The tag stores the transferred bytes under poweroff.jx, and they must equal the file
        // sent byte for byte.
        assertArrayEquals(display, tag.files.get("poweroff.jx"));
    }

    @Test
    public void sendResumesAfterTheLocationPermissionIsGranted() throws Exception {
        tag = TagStandIn.inRange(app, "BAG-0001", "00:11:22:33:44:55");
        CustomDisplayFragment fragment = send(true, true);
        // The permission is withdrawn while the scan runs; the bag is found, the permission asked.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        idle(11000);
        // The value is only checked as the fragment's pending state; it is not interpreted here.
        assertEquals(6, fragment.pendingAction);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // After the grant is reported, the service start it triggers must be run by hand again.
        fragment.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        runTagService();
        idle(11000);
        await(() -> message() != null);
        assertEquals(app.getString(R.string.my_bags_custom_bag_device_successful), message());
        assertArrayEquals(display, tag.files.get("poweroff.jx"));
    }

    @Test
    public void aLinkLostWhileSendingLeavesTheSendScreen() throws Exception {
        CustomDisplayFragment fragment = send(true, true);
        // The disconnect error is passed straight to the fragment, without a real link loss.
        fragment.onError(ErrorCode.ERR_BLE_DISCONNECTED.code);
        idle(500);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void okOnATagStateMessageLeavesOnlyTheSendScreen() throws Exception {
        // Create is opened first, so it lies under the send screen on the back stack.
        activity.showScreen(CreateDisplayFragment.class.getSimpleName(), true);
        idle(500);
        CustomDisplayFragment fragment = send(true, true);
        fragment.onError(ErrorCode.ERR_DEVICE_NOT_ENOUGH_BATTERY.code);
        assertEquals(app.getString(R.string.error_device_not_enough_battery), message());
        activity.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.class.getSimpleName())
                .getView().findViewById(R.id.ok_button).performClick();
        idle(500);
        assertTrue(screen() instanceof CreateDisplayFragment);
    }

    @Test
    public void sendWithoutTheBagShowsNoBagInRange() throws Exception {
        // Only another bag is in range, so the search for BAG-0001 ends with the no-devices text
        // in upper case.
        TagStandIn.inRange(app, "BAG-0002", "00:11:22:33:44:66");
        send(true, true);
        idle(11000);
        assertEquals(app.getString(R.string.test_no_devices_inRange).toUpperCase(), message());
    }

    @Test
    public void sendWithBluetoothOffAsksToTurnItOnAndThenSearches() throws Exception {
        tag = TagStandIn.inRange(app, "BAG-0001", "00:11:22:33:44:55");
        send(false, true);
        idle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt is checked by its message text before Yes is clicked.
        assertEquals(app.getString(R.string.error_enable_bluetooth), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Enabling is announced by the STATE_ON broadcast, and then the service start that follows
        // is run by hand.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(100);
        runTagService();
        idle(11000);
        await(() -> message() != null);
        assertArrayEquals(display, tag.files.get("poweroff.jx"));
    }

    @Test
    public void sendWithTheLocationPermissionDeniedSaysSo() throws Exception {
        CustomDisplayFragment fragment = send(true, false);
        // The value is checked only as what the fragment holds while the permission is missing.
        assertEquals(1, fragment.pendingAction);
        fragment.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A refused permission result shows the permission message.
        assertEquals(app.getString(R.string.error_no_ble_permission_context), message());
    }

    @Test
    public void sendToATagThatFailsToPairSaysSo() throws Exception {
        tag = TagStandIn.inRange(app, "BAG-0001", "00:11:22:33:44:55");
        send(true, true);
        // The bond goes from bonding to none, a pairing that fails; message() runs the clock
        // before reading the error.
        tag.setBond(BluetoothDevice.BOND_BONDING);
        tag.setBond(BluetoothDevice.BOND_NONE);
        assertEquals(app.getString(R.string.error_not_paired), message());
    }
}
