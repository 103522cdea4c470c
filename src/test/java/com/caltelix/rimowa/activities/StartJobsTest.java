/*
 * Exercises MainActivity's start-up jobs under Robolectric: home screen, drawer, navigation,
 * language, back button, session end, message dialog and connection loss. Each test launches the
 * activity through AppTestSupport.launch, drives it with clicks and direct calls, advances the
 * main looper, then checks the current fragment, the expanded groups, the texts and the back
 * stack. Drawer rows are reached by flat position, so an expanded group's children push the
 * positions of the groups after it down. The language test changes the texts; tearDown puts the
 * default Locale back to English afterwards.
 */
package com.caltelix.rimowa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.caltelix.rimowa.AppTestSupport;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.ui.AirlinesFragment;
import com.caltelix.rimowa.ui.BluetoothTestFragment;
import com.caltelix.rimowa.ui.CreateDisplayFragment;
import com.caltelix.rimowa.ui.HomeFragment;
import com.caltelix.rimowa.ui.LoadDisplayFragment;
import com.caltelix.rimowa.ui.LoginFragment;
import com.caltelix.rimowa.ui.MyBagsFragment;
import com.caltelix.rimowa.ui.ProfileFragment;
import com.caltelix.rimowa.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

/**
 * The jobs of the app's start: home screen, drawer, navigation, language, back, dialogs, connection.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Replaced in the session test by a second launch that reads the stored preferences.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = AppTestSupport.launch();
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.ENGLISH);
    }

    private static void idle(long millis) {
        // Only moves the clock and runs what falls due; no frames are drawn, unlike
        // AppTestSupport.frames.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Fragment screen() {
        // The fragment the activity treats as current among all those its manager holds.
        return activity.getCurrentFragment(activity.fragmentManager.getFragments());
    }

    /** Clicks the row at the flat position of the drawer list, as a touch would. */
    private void clickRow(int flatPosition) {
        // Robolectric does not lay the list out by itself, and without a layout getChildAt has no
        // row views to return.
        layoutList();
        View row = activity.navigationList.getChildAt(flatPosition);
        // performItemClick goes through the list's own click handling, including group expansion,
        // as a touch would; the 400 ms let transactions and animations finish.
        activity.navigationList.performItemClick(row, flatPosition, activity.navigationList.getItemIdAtPosition(flatPosition));
        idle(400);
    }

    private String rowText(int flatPosition) {
        layoutList();
        View row = activity.navigationList.getChildAt(flatPosition);
        TextView text = row.findViewById(R.id.textViewParent);
        // Group rows carry textViewParent and child rows textViewChild, so the text is read from
        // whichever the row has.
        return (text != null ? text : (TextView) row.findViewById(R.id.textViewChild)).getText().toString();
    }

    private void layoutList() {
        activity.navigationList.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        activity.navigationList.layout(0, 0, 800, 3000);
    }

    @Test
    public void opensOnHomeScreen() {
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(8, activity.navigationAdapter.getGroupCount());
        // Row 7 reads "Login" because no session is stored after a fresh launch.
        assertEquals("Login", rowText(7));
    }

    @Test
    public void menuOpensDrawerAndCloseClosesIt() {
        activity.findViewById(R.id.burger_button).performClick();
        // 600 ms of drawn frames carry the drawer's animations to their end.
        AppTestSupport.frames(activity, 600);
        assertTrue(activity.drawerOpen);
        assertTrue(activity.navigationList.isGroupExpanded(0));
        assertEquals(0f, activity.burgerIcon.getAlpha(), 0.01f);
        assertEquals(1f, activity.closeIcon.getAlpha(), 0.01f);
        // While the drawer is open the main layout is scaled down to 0.96; closing sets it back to
        // 1.
        assertEquals(0.96f, activity.findViewById(R.id.main_layout).getScaleX(), 0.001f);

        activity.findViewById(R.id.close_button).performClick();
        AppTestSupport.frames(activity, 600);
        assertFalse(activity.drawerOpen);
        assertEquals(View.VISIBLE, activity.burgerIcon.getVisibility());
        assertEquals(View.GONE, activity.closeIcon.getVisibility());
        assertEquals(1f, activity.findViewById(R.id.main_layout).getScaleX(), 0.001f);
    }

    @Test
    public void eachGroupOpensItsScreenAndOneGroupStaysExpanded() {
        // Null entries are groups 2 and 6, which only expand to show their children and open no
        // screen.
        Class<?>[] screens = {HomeFragment.class, MyBagsFragment.class, null, ProfileFragment.class,
                AirlinesFragment.class, BluetoothTestFragment.class, null, LoginFragment.class};
        for (int group = 7; group >= 0; group--) {
            // Collapsing first makes the flat position equal the group index for every click.
            activity.collapseNavGroups();
            clickRow(group);
            if (screens[group] != null) {
                assertEquals(screens[group], screen().getClass());
            }
            for (int other = 0; other < 8; other++) {
                assertEquals(other == group, activity.navigationList.isGroupExpanded(other));
            }
        }
        // Group clicks replace the root screen without adding back stack entries.
        assertEquals(0, activity.fragmentManager.getBackStackEntryCount());
    }

    @Test
    public void displaysGroupShowsItsTwoChildrenWhichOpenTheirScreens() {
        activity.collapseNavGroups();
        // With group 2 expanded its two children take flat positions 3 and 4, pushing Profile to
        // 5.
        clickRow(2);
        assertEquals(2, activity.navigationAdapter.getChildrenCount(2));
        assertEquals("Create display", rowText(3));
        assertEquals("My displays", rowText(4));
        assertEquals("Profile", rowText(5));

        clickRow(3);
        assertTrue(screen() instanceof CreateDisplayFragment);
        clickRow(4);
        assertTrue(screen() instanceof LoadDisplayFragment);
        assertEquals(1, screen().getArguments().getInt("SHOULD_HAVE_ADD"));
        // A child screen adds one back stack entry, unlike the group screens.
        assertEquals(1, activity.fragmentManager.getBackStackEntryCount());
    }

    @Test
    public void languageChildSwitchesTheTexts() {
        activity.collapseNavGroups();
        // Group 6's four children take flat positions 7 to 10; 8 switches to German, 9 to French
        // and 7 back to English.
        clickRow(6);
        assertEquals(4, activity.navigationAdapter.getChildrenCount(6));
        clickRow(8);
        assertEquals("Menü", ((TextView) activity.burgerIcon).getText().toString());
        assertEquals("Start", rowText(0));
        View home = screen().getView();
        // The home screen's own first text changes too, not only the drawer and buttons.
        assertTrue(((TextView) ((android.view.ViewGroup) home).getChildAt(0)).getText().toString().equals("Willkommen"));

        clickRow(9);
        assertEquals("Fermer", ((TextView) activity.closeIcon).getText().toString());
        clickRow(7);
        assertEquals("Menu", ((TextView) activity.burgerIcon).getText().toString());
        assertEquals("Home", rowText(0));
    }

    @Test
    public void backButtonReturnsToRootScreen() {
        clickRow(1);
        assertTrue(screen() instanceof MyBagsFragment);
        // The back button pops to the root screen and leaves an empty back stack.
        activity.findViewById(R.id.back_button).performClick();
        idle(400);
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(0, activity.fragmentManager.getBackStackEntryCount());
    }

    @Test
    public void groupSevenEndsAStoredSessionAfterARestart() {
        // An encrypted email under EMAIL_PREFS counts as a stored session; the relaunch reads it
        // and labels row 7 "Logout".
        activity.prefs.edit().putString("EMAIL_PREFS", activity.encryptor.encrypt("jo@mail.example")).commit();
        activity = AppTestSupport.launch();
        assertEquals("Logout", rowText(7));

        clickRow(7);
        assertTrue(screen() instanceof HomeFragment);
        // The session's email is removed and the row reads "Login" again.
        assertEquals("", activity.prefs.getString("EMAIL_PREFS", ""));
        assertEquals("Login", rowText(7));
    }

    /** A screen that asks the user something and records the answer. */
    public static class AskingFragment extends Fragment {
        /**
         * -100 marks that no result has arrived yet.
         */
        int requestCode = -100;
        int resultCode = -100;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
        }
    }

    private View showDialogAndFind(AskingFragment asking, int requestCode, int id) {
        // The asking fragment is the dialog's target with the given request code, and the dialog
        // is found by its tag "CustomDialogFragment".
        AppUtils.showMessageDialog("Delete it?", View.VISIBLE, null, null, activity.fragmentManager, asking, requestCode);
        idle(0);
        DialogFragment dialog = (DialogFragment) activity.fragmentManager.findFragmentByTag("CustomDialogFragment");
        assertEquals("Delete it?", ((TextView) dialog.getView().findViewById(R.id.dialog_text)).getText().toString());
        assertEquals("CANCEL", ((TextView) dialog.getView().findViewById(R.id.cancel_button)).getText().toString());
        return dialog.getView().findViewById(id);
    }

    @Test
    public void messageDialogOkAndCancelReachTheAskingFragment() {
        AskingFragment asking = new AskingFragment();
        // commitNow attaches the fragment at once, so it can be the dialog's target right away.
        activity.fragmentManager.beginTransaction().add(asking, "asking").commitNow();

        showDialogAndFind(asking, 4, R.id.ok_button).performClick();
        idle(0);
        assertEquals(4, asking.requestCode);
        assertEquals(Activity.RESULT_OK, asking.resultCode);
        // OK delivers request code 4 with RESULT_OK and removes the dialog.
        assertNull(activity.fragmentManager.findFragmentByTag("CustomDialogFragment"));

        showDialogAndFind(asking, 9, R.id.cancel_button).performClick();
        idle(0);
        assertEquals(9, asking.requestCode);
        // Cancel delivers its own request code 9 with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, asking.resultCode);
    }

    @Test
    public void lostConnectionReachesTheConnectionListener() {
        // A one-element array lets the lambda write the result; null means the listener was not
        // called.
        final Boolean[] connected = {null};
        RimowaApplication.getInstance().setConnectionListener(result -> connected[0] = result);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // No active network plus the connectivity broadcast must make the app's listener report
        // false.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(Boolean.FALSE, connected[0]);
    }
}
