/*
 * Tests the airline screens end to end through MainActivity and a local test server. setUp seeds
 * five airlines, two of them flagged true and three false, then logs in one activated account on
 * the login screen, so each test starts logged in. The tests then list the user's airlines with
 * their logos, time out against a server that does not reply, send an expired password back to the
 * login screen, and filter the add screen and pick an airline for the server's wishlist. `waitFor`
 * bridges the server threads and the main looper, and `names` reads the visible rows in order.
 */
package com.caltelix.rimowa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caltelix.rimowa.AppTestSupport;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The airline jobs from the start: MainActivity with the stand-in server, the user logged in
 * through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AirlinesJobsTest {

    private static final String EMAIL = "anna@example.org";
    private static final String PASSWORD = "Suitcase42";

    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The two airlines flagged true are the ones the airlines screen lists; the three flagged
        // false are the ones the add screen offers.
        server.airlines.add(1, "Aurora Air", true);
        server.airlines.add(2, "Boreal Airways", true);
        server.airlines.add(3, "Cirrus Wings", false);
        server.airlines.add(4, "Kite Airlines", false);
        server.airlines.add(5, "Nimbus Air", false);
        // Legal version 3 matches the current terms, so the login goes straight through without a
        // terms screen.
        server.accounts.add(EMAIL, PASSWORD, 3);
        server.accounts.activate(EMAIL);

        activity = AppTestSupport.launch();
        activity.showScreen(LoginFragment.class.getSimpleName(), false);
        LoginFragment login = (LoginFragment) waitForScreen(LoginFragment.class);
        login.emailField.setText(EMAIL);
        login.passwordField.setText(PASSWORD);
        login.getView().findViewById(R.id.login_button).performClick();
        waitFor(() -> !(shown() instanceof LoginFragment));
    }

    @After
    public void tearDown() {
        // Cleared before stopping, so the flag set by the timeout test does not outlast it.
        server.airlines.silent = false;
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten seconds is the default budget; the timeout test passes a longer one.
        waitFor(done, 10000);
    }

    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeps first and then runs 20 ms of looper time, so replies from the server threads
            // are handled before the next check.
            Thread.sleep(20);
            idle();
        }
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.outer_frame);
    }

    private Fragment waitForScreen(Class<?> type) throws InterruptedException {
        // Waits for the fragment's view as well, because callers look up child views right away.
        waitFor(() -> type.isInstance(shown()) && shown().getView() != null);
        return shown();
    }

    private static String names(RecyclerView list, int nameId) {
        StringBuilder b = new StringBuilder();
        // Reads only the attached child rows, in screen order, joined with ", "; it assumes every
        // row is on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i).findViewById(nameId)).getText());
        }
        return b.toString();
    }

    private AirlinesFragment openAirlines() throws InterruptedException {
        activity.showScreen(AirlinesFragment.class.getSimpleName(), false);
        return (AirlinesFragment) waitForScreen(AirlinesFragment.class);
    }

    /** Waits for the message dialog and answers its text. */
    private String dialogText() throws InterruptedException {
        waitFor(() -> dialog() != null && dialog().getView() != null);
        return ((TextView) dialog().getView().findViewById(R.id.dialog_text)).getText().toString();
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
    }

    @Test
    public void airlinesScreenListsTheServersAirlinesWithLogos() throws Exception {
        AirlinesFragment airlines = openAirlines();
        RecyclerView list = airlines.getView().findViewById(R.id.airlines_list);
        // Also waits for both logos to be drawn, since images load after the names.
        waitFor(() -> list.getChildCount() == 2
                && ((NetworkImageView) list.getChildAt(0).findViewById(R.id.list_item_airline_logo)).getDrawable() != null
                && ((NetworkImageView) list.getChildAt(1).findViewById(R.id.list_item_airline_logo)).getDrawable() != null);
        assertEquals("Aurora Air, Boreal Airways", names(list, R.id.list_item_airline_name));
        assertNotNull(((NetworkImageView) list.getChildAt(0).findViewById(R.id.list_item_airline_logo)).getDrawable());
        // The server recorded a logo request for airlines 1 and 2.
        assertTrue(server.airlines.logosServed.containsAll(Arrays.asList(1, 2)));
    }

    @Test
    public void lostConnectionShowsTheTimeoutMessage() throws Exception {
        server.airlines.silent = true;
        openAirlines();
        // The request waits 15 s, is tried once more for 30 s, and then times out.
        waitFor(() -> dialog() != null && dialog().getView() != null, 60000);
        assertEquals(activity.getString(R.string.error_connection_timer), dialogText());
    }

    @Test
    public void expiredPasswordGoesToLogin() throws Exception {
        // The password no longer matches on the server, so the airlines request is refused.
        server.accounts.account(EMAIL).password = "Changed99";
        activity.showScreen(AirlinesFragment.class.getSimpleName(), false);
        waitForScreen(LoginFragment.class);
        assertEquals(activity.getString(R.string.error_password_changed), dialogText());
    }

    @Test
    public void addScreenFiltersAndAPickGoesToTheServersWishlist() throws Exception {
        AirlinesFragment airlines = openAirlines();
        RecyclerView shownList = airlines.getView().findViewById(R.id.airlines_list);
        waitFor(() -> shownList.getChildCount() == 2);
        airlines.getView().findViewById(R.id.button_add_airline).performClick();
        AddAirlineFragment add = (AddAirlineFragment) waitForScreen(AddAirlineFragment.class);
        RecyclerView list = add.getView().findViewById(R.id.add_airline_list);
        View noMatch = add.getView().findViewById(R.id.add_airline_no_match);
        EditText filter = add.getView().findViewById(R.id.filter_edit_text);
        idle();
        // Before any filter, the add screen offers the three airlines not yet in the user's list.
        assertEquals("Cirrus Wings, Kite Airlines, Nimbus Air", names(list, R.id.add_airline_button));

        // The filter ignores case: "AIR" matches Kite Airlines and Nimbus Air, and Cirrus Wings
        // drops out.
        filter.setText("AIR");
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Kite Airlines, Nimbus Air", names(list, R.id.add_airline_button));
        filter.setText("zeppelin");
        // A filter with no match shows the no match view.
        waitFor(() -> noMatch.getVisibility() == View.VISIBLE);
        filter.setText("kite");
        waitFor(() -> list.getChildCount() == 1 && noMatch.getVisibility() == View.GONE);

        // Picking Kite Airlines, id 4, adds it to the wishlist on the server.
        list.getChildAt(0).performClick();
        waitFor(() -> server.airlines.wishlist(EMAIL).equals(Arrays.asList(4)));
        // Waits for the row to show as selected once the server has answered.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selectionIV).isSelected());
        assertEquals("Kite Airlines",
                RimowaApplication.getInstance().getDataManager().getUser().getAirlineWishlist().get(0).getName());
    }
}
