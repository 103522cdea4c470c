/*
 * Drives the app's account flows end to end through MainActivity against a local test server:
 * sign-up through the terms, login errors and blocking, keep me logged across fresh starts, legal
 * version updates, logout, offline profile saving and the profile form. Each test starts a new
 * server and activity in setUp, seeds accounts through `account`, and changes server state
 * directly (password, block time, routes) to provoke each case. The helpers work as a chain:
 * `openLogin` and `logIn` drive the login screen, and `loggedIn` and `openProfile` build on them.
 * `waitFor` and `answer` bridge the server's own threads and the main looper, so a test can wait
 * for a result and then read the message dialog.
 */
package com.caltelix.rimowa.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caltelix.rimowa.AppTestSupport;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.datamodels.Address;
import com.caltelix.standin.AccountRoutes;
import com.caltelix.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The account jobs from the app's start against the stand-in user service: sign up through the
 * terms, log in, keep me logged, legal version update, log out and the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Created in setUp and stopped in tearDown, so no route or account carries over between tests.
     */
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // Cleared before launch so each test decides how it logs in; the legal version test checks
        // it is still false at its end.
        MainActivity.autoLogin = false;
        activity = AppTestSupport.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(long millis) {
        // Runs the main looper's tasks that fall due within the given time; idle(0) runs only
        // those already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds (the server answers on its own threads). */
    private static void waitFor(BooleanSupplier done) {
        // A ten second budget. Each pass runs 20 ms of looper time, then sleeps 20 ms of real
        // time, so replies from the server threads can land before the next check.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed, since the loop could not
                // otherwise tell it apart from a timeout.
                throw new AssertionError(e);
            }
        }
    }

    private Fragment screen() {
        // The screen currently placed in the activity's main frame; tests compare its type to see
        // where navigation went.
        return activity.getSupportFragmentManager().findFragmentById(R.id.outer_frame);
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
    }

    /** Waits for the message dialog, presses OK and answers its text. */
    private String answer() {
        // Waits for the view as well as the fragment, because the text and button are read from
        // the dialog's view.
        waitFor(() -> dialog() != null && dialog().getView() != null);
        String message = ((TextView) dialog().getView().findViewById(R.id.dialog_text)).getText().toString();
        dialog().getView().findViewById(R.id.ok_button).performClick();
        // Lets the dismissal and whatever the OK button posts run before the caller checks the
        // next screen.
        idle(0);
        return message;
    }

    private void expectDialog(String message) {
        assertEquals(message, answer());
    }

    private String text(int id) {
        return activity.getString(id);
    }

    private SharedPreferences prefs() {
        // The app's private preferences file, read directly to check what login, logout and
        // offline saving store.
        return activity.getSharedPreferences("RIMOWA_BAG_2_GO", Context.MODE_PRIVATE);
    }

    private AccountRoutes.Account account(String email, String password, int legalVersion) {
        // The returned account is live server state, so tests can later change its password, block
        // time or user fields.
        AccountRoutes.Account account = server.accounts.add(email, password, legalVersion);
        account.user.addProperty("firstName", "Eve");
        account.user.addProperty("lastName", "Doe");
        account.user.addProperty("country", "GERMANY");
        // Only activated accounts are set up here; sign-up checks that a new account starts out
        // not activated.
        server.accounts.activate(email);
        return account;
    }

    private LoginFragment openLogin() {
        activity.showScreen(LoginFragment.class.getSimpleName(), true);
        // 400 ms of looper time lets the fragment transaction run before `screen()` reads it.
        idle(400);
        return (LoginFragment) screen();
    }

    private void logIn(LoginFragment login, String email, String password, boolean keep) {
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.keepLoggedCheck.setChecked(keep);
        // Only submits; callers wait themselves, either for a dialog or for a screen change.
        login.getView().findViewById(R.id.login_button).performClick();
    }

    /** Logs in from the login screen and waits until the login screen has gone. */
    private void loggedIn(String email, String password, boolean keep) {
        logIn(openLogin(), email, password, keep);
        // Waits only for the login screen to leave; where the app goes next is left to the caller
        // to check.
        waitFor(() -> !(screen() instanceof LoginFragment));
    }

    private void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle(400);
    }

    @Test
    public void signUpRefusesEachMistakeThenCreatesTheAccountThroughTheTerms() {
        click(openLogin(), R.id.sign_up_link);
        SignUpFragment signUp = (SignUpFragment) screen();
        // Each row holds e-mail, password, repeated password and expected message, with exactly
        // one mistake per row: no @ sign, a password that fails the criteria, then a repeat that
        // differs by one digit.
        String[][] mistakes = {
                {"ann.example.com", "Secret123", "Secret123", text(R.string.error_invalid_email)},
                {"ann@example.com", "secret", "secret", text(R.string.error_password_criteria)},
                {"ann@example.com", "Secret123", "Secret124", text(R.string.error_not_matching_passwords)}};
        for (String[] mistake : mistakes) {
            signUp.emailField.setText(mistake[0]);
            signUp.passwordField.setText(mistake[1]);
            ((EditText) signUp.getView().findViewById(R.id.repeat_password_edit_text)).setText(mistake[2]);
            click(signUp, R.id.sign_up_button);
            expectDialog(mistake[3]);
            // A refused form must keep the sign-up screen, so the next row can reuse the same
            // fragment and fields.
            assertTrue(screen() instanceof SignUpFragment);
        }
        ((EditText) signUp.getView().findViewById(R.id.repeat_password_edit_text)).setText("Secret123");
        click(signUp, R.id.sign_up_button);

        TermsFragment terms = (TermsFragment) screen();
        // The terms page comes from the server, so the test waits until the web view has been
        // given its HTML.
        waitFor(() -> shadowOf(terms.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(terms.webView).getLastLoadDataWithBaseURL().data.contains("Terms and conditions"));
        click(terms, R.id.btAccept);
        waitFor(() -> screen() instanceof RegisterSuccessFragment);
        AccountRoutes.Account account = server.accounts.account("ann@example.com");
        assertEquals("Secret123", account.password);
        // Accepting the terms records legal version 3 on the new user.
        assertEquals(3, account.user.get("acptLegalVer").getAsInt());
        assertFalse(account.activated);

        // the terms again with the same e-mail: the server refuses it
        activity.getSupportFragmentManager().popBackStackImmediate();
        click(screen(), R.id.btAccept);
        expectDialog(text(R.string.error_email_used));
    }

    @Test
    public void loginTellsAWrongPasswordAndTheBlockThenOpensThePendingScreen() {
        account("bob@example.com", "Secret123", 3);
        LoginFragment login = openLogin();
        logIn(login, "bob@example.com", "Wrong1234", false);
        String message = answer();
        assertEquals(text(R.string.error_invalid_user_password), message);
        // wrong passwords until the service blocks the account; then even the right one is refused
        for (int i = 0; i < AccountRoutes.MAX_FAILURES && message.equals(text(R.string.error_invalid_user_password)); i++) {
            logIn(login, "bob@example.com", "Wrong1234", false);
            message = answer();
        }
        // the block ends four and a half minutes from now: 270 seconds, shown as 4 minutes
        server.accounts.account("bob@example.com").blockedUntil = System.currentTimeMillis() + 270_000;
        logIn(login, "bob@example.com", "Secret123", false);
        expectDialog(text(R.string.error_user_blocked) + " 4 " + text(R.string.error_user_blocked_minutes));

        account("cid@example.com", "Secret123", 3);
        logIn(openLogin(), "cid@example.com", "Secret123", false);
        waitFor(() -> !(screen() instanceof LoginFragment));
        assertTrue(screen() instanceof HomeFragment);
        assertEquals("Eve", RimowaApplication.getInstance().getDataManager().getUser().getFirstName());
        // Without keep me logged the e-mail is still stored, but no user name is.
        assertFalse(prefs().getString("EMAIL_PREFS", "").isEmpty());
        assertFalse(prefs().contains("USER_NAME_PREFS"));
    }

    @Test
    public void anErrorPageInsteadOfAnErrorBodyKeepsTheApp() {
        // in answer to the accepted terms: the terms stay
        AccountRoutes.Account account = account("eli@example.com", "Secret123", 2);
        logIn(openLogin(), "eli@example.com", "Secret123", false);
        waitFor(() -> screen() instanceof TermsFragment);
        // Replaces the user update route with a 400 plain text reply, so the app gets a page where
        // it expects an error body.
        server.route("/api/v1/user/" + account.user.get("userId").getAsString(),
                ex -> StandInServer.send(ex, 400, "text/plain", "Bad request".getBytes()));
        click(screen(), R.id.btAccept);
        // Waits for the latest dialog, presumably a progress one, to close, which marks the
        // request as finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle(400);
        assertNull(dialog());
        assertTrue(screen() instanceof TermsFragment);

        // in answer to a login: a server error, and a refusal without its error code shows nothing
        int[] status = {500};
        server.route("/api/v1/user/login", ex -> StandInServer.send(ex, status[0], "text/html", "<html><body>Bad gateway</body></html>".getBytes()));
        LoginFragment login = openLogin();
        logIn(login, "eli@example.com", "Secret123", false);
        expectDialog(text(R.string.error_server_connection));
        status[0] = 403;
        logIn(login, "eli@example.com", "Secret123", false);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle(400);
        assertNull(dialog());
        // The 403 reply with no error code brings no message and leaves the user on the login
        // screen.
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void termsLeftBeforeTheServerAnswersStayLeft() {
        AccountRoutes.Account account = account("fay@example.com", "Secret123", 2);
        logIn(openLogin(), "fay@example.com", "Secret123", false);
        waitFor(() -> screen() instanceof TermsFragment);
        // Holds the server's handler thread until the test has left the terms screen, so the reply
        // arrives after the user is gone.
        CountDownLatch left = new CountDownLatch(1);
        server.route("/api/v1/user/" + account.user.get("userId").getAsString(), ex -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            StandInServer.json(ex, 200, "{}");
        });
        click(screen(), R.id.btAccept);
        // Pops at once without idling, so the accept request is still pending when the screen
        // changes.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertFalse(screen() instanceof TermsFragment);
        left.countDown();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle(400);
        // The late success reply must not move the app to the screen it would have opened after
        // the terms.
        assertFalse(screen() instanceof MyBagsFragment);
    }

    @Test
    public void aScreenThatNeedsTheLoginOpensOnceLoggedIn() {
        account("ida@example.com", "Secret123", 3);
        // saving a display logged out asks for the login, then the display screen opens again
        activity.showScreen(CreateDisplayFragment.class.getSimpleName(), true);
        ((CreateDisplayFragment) screen()).saveDisplay();
        idle(400);
        logIn((LoginFragment) screen(), "ida@example.com", "Secret123", false);
        waitFor(() -> !(screen() instanceof LoginFragment));
        assertTrue(screen() instanceof CreateDisplayFragment);

        // the airlines from the drawer after a log out: the service refuses them, the login comes
        activity.resetSession();
        activity.showScreen(AirlinesFragment.class.getSimpleName(), false);
        expectDialog(text(R.string.error_password_changed));
        logIn((LoginFragment) screen(), "ida@example.com", "Secret123", false);
        waitFor(() -> !(screen() instanceof LoginFragment));
        assertTrue(screen() instanceof AirlinesFragment);
    }

    @Test
    public void keepMeLoggedStoresTheProfileAndTheNextStartLogsIn() {
        AccountRoutes.Account account = account("kim@example.com", "Secret123", 3);
        // Keep me logged is checked, unlike in the other logins.
        loggedIn("kim@example.com", "Secret123", true);
        assertTrue(prefs().getBoolean("KEEP_ME_LOGGED", false));
        assertFalse(prefs().getString("USER_NAME_PREFS", "").isEmpty());

        // Changes the name only on the server; finding the new name after the next start shows the
        // profile was fetched again.
        account.user.addProperty("firstName", "Kim");
        // A new activity acts as a fresh app start with the preferences written so far.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Kim".equals(RimowaApplication.getInstance().getDataManager().getUser().getFirstName()));

        // the service is away at the next start: the profile shows what keep me logged stored
        server.accounts.unavailable = true;
        // Drops the in-memory login, so this start has only what was stored to work from.
        RimowaApplication.getInstance().getDataManager().setLoginData(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        expectDialog(text(R.string.error_service_unavailable));
        activity.showScreen(ProfileFragment.class.getSimpleName(), true);
        idle(400);
        // The name fetched at the previous start shows here while the service is unavailable, so
        // the stored profile was updated then.
        assertEquals("Kim", ((ProfileFragment) screen()).firstNameEdit.getText().toString());
        assertEquals("kim@example.com", ((ProfileFragment) screen()).emailEdit.getText().toString());
        // Restored before the next start, so the only cause of failure left is the changed
        // password.
        server.accounts.unavailable = false;

        // the stored password no longer holds: the start tells it
        account.password = "Changed123";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        expectDialog(text(R.string.error_invalid_user_password));
    }

    @Test
    public void anOlderLegalVersionLeadsThroughTheTermsToTheTargetScreen() {
        AccountRoutes.Account account = account("dan@example.com", "Secret123", 2);
        logIn(openLogin(), "dan@example.com", "Secret123", false);
        waitFor(() -> screen() instanceof TermsFragment);
        // Rejecting the newer terms logs the user out again, back to the login screen.
        click(screen(), R.id.btReject);
        assertTrue(screen() instanceof LoginFragment);

        logIn((LoginFragment) screen(), "dan@example.com", "Secret123", false);
        waitFor(() -> screen() instanceof TermsFragment);
        click(screen(), R.id.btAccept);
        waitFor(() -> screen() instanceof MyBagsFragment);
        assertEquals(3, account.user.get("acptLegalVer").getAsInt());
        // The accepted version is saved both on the server and in the preferences.
        assertEquals(3, prefs().getInt("USER_ACCEPT_LEGAL_VERSION", 0));
        assertFalse(MainActivity.autoLogin);
    }

    /** The drawer's navigation list, laid out so that its rows can be tapped. */
    private ExpandableListView drawer() {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.navigation_list);
        // The list is measured and laid out at 600 by 2000 pixels so that its row views exist;
        // without this `getChildAt` has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return list;
    }

    private void logOut() {
        ExpandableListView list = drawer();
        // Row 7 is the logout entry; the temporary password test checks that group 7 carries the
        // logout text.
        list.performItemClick(list.getChildAt(7), 7, list.getItemIdAtPosition(7));
        idle(400);
    }

    @Test
    public void logoutFromTheDrawerForgetsTheLogin() {
        account("lou@example.com", "Secret123", 3);
        loggedIn("lou@example.com", "Secret123", true);
        logOut();
        // Logout removes both the stored e-mail and the keep me logged flag, not just empties
        // them.
        assertFalse(prefs().contains("EMAIL_PREFS"));
        assertFalse(prefs().contains("KEEP_ME_LOGGED"));
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void logoutForgetsTheUserAndItsOfflineProfile() {
        // Leaves the user logged in with an unsent profile in the preferences.
        saveOffline("liz@example.com", "Liz");
        logOut();
        assertFalse(prefs().contains("OFFLINE_0_0"));

        activity.showScreen(ProfileFragment.class.getSimpleName(), true);
        idle(400);
        // After logout the profile form shows neither the e-mail nor the offline first name.
        assertEquals("", ((ProfileFragment) screen()).emailEdit.getText().toString());
        assertEquals("", ((ProfileFragment) screen()).firstNameEdit.getText().toString());
    }

    @Test
    public void aTemporaryPasswordIsToldThenTheLoginGoesOn() {
        // A temporary password valid for another hour.
        account("tim@example.com", "Secret123", 3).temporaryPasswordEnd = System.currentTimeMillis() + 3600_000L;
        logIn(openLogin(), "tim@example.com", "Secret123", false);
        expectDialog(text(R.string.error_password_temporary_message));
        assertTrue(screen() instanceof HomeFragment);
        // Group 7 still reads as logout, so the user stayed logged in after the notice.
        assertEquals(text(R.string.navigation_logout), drawer().getExpandableListAdapter().getGroup(7));
    }

    private ProfileFragment openProfile(String email) {
        account(email, "Secret123", 3);
        loggedIn(email, "Secret123", false);
        activity.showScreen(ProfileFragment.class.getSimpleName(), true);
        idle(400);
        return (ProfileFragment) screen();
    }

    private static void leave(EditText field, String text) {
        field.setText(text);
        // Calls the field's focus listener directly to act as leaving the field, since the test
        // never moves real focus.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    @Test
    public void profileChecksEachFieldAsTheUserLeavesIt() {
        ProfileFragment form = openProfile("pat@example.com");
        assertEquals("Eve", form.firstNameEdit.getText().toString());
        // The form is filled from the user that `account` seeded on the server.
        assertEquals("GERMANY", form.countryText.getText().toString());

        leave(form.emailEdit, "pat.example.com");
        // The assertions in this test pair a stateful text color list with a rejected value and a
        // plain color with an accepted one.
        assertTrue(form.emailEdit.getTextColors().isStateful());
        leave(form.emailEdit, "pat@example.com");
        assertFalse(form.emailEdit.getTextColors().isStateful());
        // The confirmation differs from the e-mail only in its domain, and it is marked as a
        // mismatch.
        leave(form.confirmEmailEdit, "pat@example.org");
        assertTrue(form.confirmEmailEdit.getTextColors().isStateful());

        leave(form.passwordEdit, "weak");
        expectDialog(text(R.string.error_password_criteria));
        leave(form.passwordEdit, "Secret456");
        leave(form.confirmPasswordEdit, "Secret457");
        expectDialog(text(R.string.error_not_matching_passwords));

        // Focusing an empty phone field fills in the prefix for the current country: +49 for
        // GERMANY.
        form.phoneEdit.getOnFocusChangeListener().onFocusChange(form.phoneEdit, true);
        assertEquals("+49", form.phoneEdit.getText().toString());
        leave(form.phoneEdit, "+49");
        // Leaving with nothing but the prefix clears the field again.
        assertEquals("", form.phoneEdit.getText().toString());
        leave(form.zipEdit, "10115");
        assertFalse(form.zipEdit.getTextColors().isStateful());

        // saving with the e-mail not confirmed is refused before anything is sent
        click(form, R.id.save_button);
        expectDialog(text(R.string.error_not_matching_emails));
        // The zip code entered above was never sent: the server still holds its empty value.
        assertEquals("", server.accounts.account("pat@example.com").user.get("zipcode").getAsString());
    }

    @Test
    public void profilePicksTitleAndCountrySavesAndListsTheAddress() {
        ProfileFragment form = openProfile("sam@example.com");
        click(form, R.id.title_edit);
        assertEquals(View.VISIBLE, form.expandableLayout.getVisibility());
        // A touch down on the Mr label is enough to pick it; the arguments are down time, event
        // time, action, x, y and meta state.
        form.mrText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Closes the title chooser by taking focus away from the title field.
        form.titleEdit.getOnFocusChangeListener().onFocusChange(form.titleEdit, false);
        assertEquals(text(R.string.my_profile_form_mr), form.titleText.getText().toString());

        click(form, R.id.country_text);
        CountrySelectFragment countries = (CountrySelectFragment) screen();
        // Filtering by the lowercase "swi" leaves only the one country the test then taps.
        countries.filterEditText.setText("swi");
        RecyclerView list = (RecyclerView) countries.getView().findViewById(R.id.scrollview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Lets the list lay out its single row so a view holder exists to be tapped.
        idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(400);
        // Fetched again after the picker closes, since the form shown now may be a new fragment
        // instance.
        form = (ProfileFragment) screen();
        assertEquals("SWITZERLAND", form.countryText.getText().toString());
        form.phoneEdit.getOnFocusChangeListener().onFocusChange(form.phoneEdit, true);
        // The prefix follows the chosen country: +41 after picking SWITZERLAND.
        assertEquals("+41", form.phoneEdit.getText().toString());

        form.phoneEdit.setText("+41 44 123");
        form.firstNameEdit.setText("Samuel");
        click(form, R.id.save_button);
        AccountRoutes.Account account = server.accounts.account("sam@example.com");
        // The saved name in the app's data manager marks the end of the save, after which the
        // server fields are checked.
        waitFor(() -> "Samuel".equals(RimowaApplication.getInstance().getDataManager().getUser().getFirstName()));
        assertEquals("Mr", account.user.get("title").getAsString());
        assertEquals("SWITZERLAND", account.user.get("country").getAsString());
        assertEquals("+41 44 123", account.user.get("phonenumber").getAsString());
        // Saving the profile also stored one address for the user.
        assertEquals(1, account.user.getAsJsonArray("addresses").size());
        RecyclerView addresses = (RecyclerView) form.getView().findViewById(R.id.address_list);
        assertEquals(1, addresses.getAdapter().getItemCount());
    }

    @Test
    public void profileTitleMrsIsMarkedAndSaved() {
        ProfileFragment form = openProfile("may@example.com");
        click(form, R.id.title_edit);
        form.mrsText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(text(R.string.my_profile_form_mrs), form.titleText.getText().toString());
        int selected = activity.getResources().getColor(R.color.account_selected);
        // Only the chosen title's background takes the selected color; the other keeps a different
        // one.
        assertEquals(selected, ((GradientDrawable) form.mrsText.getBackground()).getColor().getDefaultColor());
        assertNotEquals(selected, ((GradientDrawable) form.mrText.getBackground()).getColor().getDefaultColor());
        click(form, R.id.save_button);
        waitFor(() -> "Mrs".equals(server.accounts.account("may@example.com").user.get("title").getAsString()));
    }

    /** Gives the account these addresses, logs it in and opens its profile. */
    private ProfileFragment profileWith(AccountRoutes.Account account, Address... addresses) {
        // Addresses go onto the server user before the login, so they arrive with the profile.
        account.user.add("addresses", new Gson().toJsonTree(Arrays.asList(addresses)));
        loggedIn(account.user.get("email").getAsString(), "Secret123", false);
        activity.showScreen(ProfileFragment.class.getSimpleName(), true);
        idle(400);
        return (ProfileFragment) screen();
    }

    @Test
    public void aTappedAddressKeepsItsOwnCountry() {
        AccountRoutes.Account account = account("ray@example.com", "Secret123", 3);
        ProfileFragment form = profileWith(account,
                new Address("Ray", "Doe", "Hauptstr. 1", "", "10115", "Berlin", "GERMANY", "ray@example.com", ""),
                new Address("Ray", "Doe", "1 High St", "", "SW1A 1AA", "London", "UNITED KINGDOM", "ray@example.com", ""));
        RecyclerView list = (RecyclerView) form.getView().findViewById(R.id.address_list);
        // Tapping the second address fills the form with that address, country included.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("UNITED KINGDOM", form.countryText.getText().toString());
        form.cityEdit.setText("Leeds");
        click(form, R.id.save_button);
        waitFor(() -> "Leeds".equals(saved(account, 1, "city")));
        assertEquals("UNITED KINGDOM", saved(account, 1, "country"));
        // The save changed only the tapped address; the first one keeps its own country.
        assertEquals("GERMANY", saved(account, 0, "country"));
    }

    @Test
    public void aReusedAddressRowShowsItsOwnHomeIconAndPhone() {
        ProfileFragment form = profileWith(account("rex@example.com", "Secret123", 3),
                new Address("Rex", "Doe", "Hauptstr. 1", "", "10115", "Berlin", "GERMANY", "rex@example.com", ""),
                new Address("Rex", "Doe", "1 High St", "", "SW1A 1AA", "London", "UNITED KINGDOM", "rex@example.com", "+44 20 7946"));
        RecyclerView list = (RecyclerView) form.getView().findViewById(R.id.address_list);
        // one row, bound to the home address and then reused for the other one
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 1);
        // Measures with a fixed width and free height so the rows get heights that can be checked.
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The second binding must hide the icon the first binding may have shown.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.home_addressIV).getVisibility());
        // The phone row has height because the second address has a phone number.
        assertTrue(row.itemView.findViewById(R.id.sixth_rowTV).getMeasuredHeight() > 0);
    }

    private static String saved(AccountRoutes.Account account, int address, String field) {
        // Reads a field straight from the server's stored JSON address at the given index.
        return account.user.getAsJsonArray("addresses").get(address).getAsJsonObject().get(field).getAsString();
    }

    /** Logs in a new user and saves its profile with the network away, so that it is kept offline. */
    private void saveOffline(String email, String firstName) {
        ProfileFragment form = openProfile(email);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the save cannot be sent, so the profile is stored under an
        // offline key instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        form.firstNameEdit.setText(firstName);
        click(form, R.id.save_button);
        assertTrue(prefs().contains("OFFLINE_0_0"));
        // Restores the network for what follows, since the shadow's state would otherwise stay
        // changed.
        shadowOf(manager).setActiveNetworkInfo(network);
    }

    @Test
    public void aProfileSavedOfflineIsSentAtTheNextLogin() {
        saveOffline("off@example.com", "Olga");
        loggedIn("off@example.com", "Secret123", false);
        // The offline key goes away once the next login has sent the profile.
        waitFor(() -> !prefs().contains("OFFLINE_0_0"));
        assertEquals("Olga", server.accounts.account("off@example.com").user.get("firstName").getAsString());
    }

    @Test
    public void profileDeletesTheAccountOnlyAfterConfirmation() {
        ProfileFragment form = openProfile("del@example.com");
        click(form, R.id.delete_account_button);
        waitFor(() -> dialog() != null && dialog().getView() != null);
        // Cancel must leave the account on the server.
        dialog().getView().findViewById(R.id.cancel_button).performClick();
        idle(400);
        assertNotNull(server.accounts.account("del@example.com"));

        click(form, R.id.delete_account_button);
        // Here OK confirms the delete question instead of cancelling.
        expectDialog(text(R.string.my_profile_delete_question));
        // The server account and the stored e-mail are both gone when the delete finishes.
        waitFor(() -> server.accounts.account("del@example.com") == null && !prefs().contains("EMAIL_PREFS"));
        assertTrue(screen() instanceof HomeFragment);
    }
}
