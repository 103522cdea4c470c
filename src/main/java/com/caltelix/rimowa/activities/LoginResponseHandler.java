/*
 * Receives the outcome of a login request through Volley. The constructor points the activity's
 * current fragment at the requesting screen, and both callbacks pass that fragment as the host for
 * their message dialogs. A failure dismisses the progress dialog, marks the user as logged out and
 * turns the status code and parsed error body into at most one message. A success marks the user
 * as logged in, stores the parsed login data and saves credentials, plus the profile if requested,
 * to preferences. It then picks one of three follow-up paths before pushing preferences to the
 * server.
 */
package com.caltelix.rimowa.activities;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.TimeoutError;
import com.android.volley.Response.Listener;
import com.android.volley.Response.ErrorListener;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.parsers.ErrorParser;
import com.caltelix.rimowa.parsers.LoginParser;
import com.caltelix.rimowa.ui.HomeFragment;
import com.caltelix.rimowa.ui.LoginFragment;
import com.caltelix.rimowa.ui.MyBagsFragment;
import com.caltelix.rimowa.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles the login response coming from server
 */
class LoginResponseHandler implements Listener, ErrorListener {
    final MainActivity activity;
    final int requestCode;

    public LoginResponseHandler(final MainActivity activity, final int requestCode, Fragment fragment) {
        this.activity = activity;
        this.requestCode = requestCode;
        // This writes shared activity state rather than a handler field, so the callbacks read
        // whichever fragment the activity holds when they run.
        activity.currentFragment = fragment;
    }

    /**
     * Handles login server error response
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // The progress dialog is dismissed first on every failure path, before any message dialog
        // is shown.
        AppUtils.dismissProgressDialog(activity.progressDialog);
        // set user logged to false
        RimowaApplication.getInstance().getDataManager().setUserLogged(false);

        // Without a network response, a dialog appears only for a TimeoutError or NoConnectionError. Any other
        // error returns with no message.
        if (error.networkResponse == null) {
            // The exact class is compared, so a subclass of these two errors takes the silent
            // return.
            if (error.getClass().equals(TimeoutError.class) || error.getClass().equals(com.android.volley.NoConnectionError.class)) {
                String message = activity.getResources().getString(R.string.error_connection_timer);

                AppUtils.showMessageDialog(message, View.GONE, null,
                        null,
                        activity.fragmentManager,
                        activity.currentFragment,
                        0);
            }

            return;

        } else if (error.networkResponse.statusCode == 503) {
            // Both 503 and 401 are answered here with a fixed message and return before the body
            // is parsed.
            String message = activity.getResources().getString(R.string.error_service_unavailable);

            AppUtils.showMessageDialog(message, View.GONE, null,
                    null,
                    activity.fragmentManager,
                    activity.currentFragment, 0);

            return;

        } else if (error.networkResponse.statusCode == 401) {
            String message = activity.getResources().getString(R.string.error_invalid_user_password);

            AppUtils.showMessageDialog(message, View.GONE, null,
                    null,
                    activity.fragmentManager,
                    activity.currentFragment, 0);

            return;
        }

        // ep stays the freshly constructed parser if UTF-8 decoding throws or the body is no JSON.
        ErrorParser ep = new ErrorParser();
        String errorResponse;

        try {
            // The body is decoded as UTF-8 and mapped by Gson. An empty body makes Gson return
            // null, which is why each branch below checks ep before reading its code.
            errorResponse = new String(error.networkResponse.data, "utf-8");
            ep = new com.google.gson.Gson().fromJson(errorResponse, ErrorParser.class);

        } catch (UnsupportedEncodingException | com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }

        // The remaining status codes choose the message; an unlisted code falls to the generic
        // server-connection message.
        switch (error.networkResponse.statusCode) {
            case 401:
                String message = activity.getResources().getString(R.string.error_invalid_user_password);

                AppUtils.showMessageDialog(message, View.GONE, null,
                        null,
                        activity.fragmentManager,
                        activity.currentFragment, 0);
                break;

            case 403:
                // For 403, a dialog appears only for error codes 11002 and 11005; any other 403
                // code shows nothing.
                if (ep != null && ep.getErrorCode().equals("11002")) {
                    AppUtils.showMessageDialog(
                            activity.getResources().getString(R.string.error_account_not_activated),
                            View.GONE, null, null, activity.fragmentManager,
                            activity.currentFragment, 0);

                } else if (ep != null && ep.getErrorCode().equals("11005")) {
                    AppUtils.showMessageDialog(
                            activity.getResources().getString(
                                    R.string.error_password_temporary_expired),
                                    View.GONE, null, null, activity.fragmentManager,
                                    activity.currentFragment, 0);
                }

                break;

            case 423:
                // min holds a count of seconds. It starts at 0 and stays 0 unless code 11006
                // arrives with an end time that parses.
                int min = 0;

                if (ep != null && ep.getErrorCode().equals("11006")) {
                    // The extra info must follow day.month.year hours:minutes:seconds plus an RFC
                    // 822 zone such as +0100. Any mismatch throws ParseException, and min stays 0.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ssZ");

                    try {
                        Date d = sdf.parse(ep.getAddErrorInfo());
                        Calendar c = Calendar.getInstance();
                        // Gives the seconds until that time, rounded up: 90,500 ms ahead gives
                        // ceil(90.5) = 91.
                        min = (int) Math.ceil(((d.getTime() - c.getTimeInMillis()) / 1000.0));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Below 60, the count is shown with the seconds label. Otherwise it is divided by
                // 60 using integer division, so 91 shows as 1 with the minutes label. A time
                // already past gives a negative count, which also takes the seconds path.
                if (min < 60) {
                    AppUtils.showMessageDialog(
                            activity.getResources().getString(R.string.error_user_blocked)
                                    + " "
                                    + min
                                    + " "
                                    + activity.getResources().getString(
                                            R.string.error_user_blocked_seconds),
                                            View.GONE, null, null, activity.fragmentManager,
                                            activity.currentFragment, 0);

                } else {
                    AppUtils.showMessageDialog(
                            activity.getResources().getString(R.string.error_user_blocked)
                                    + " "
                                    + (min / 60)
                                    + " "
                                    + activity.getResources().getString(
                                            R.string.error_user_blocked_minutes),
                                            View.GONE, null, null, activity.fragmentManager,
                                            activity.currentFragment, 0);
                }
                break;

            default:
                AppUtils.showMessageDialog(
                        activity.getResources().getString(R.string.error_server_connection),
                        View.GONE, null, null, activity.fragmentManager,
                        activity.currentFragment, 0);
        }
    }

    /**
     * Handles successful login server response
     */
    @Override
    public void onResponse(Object response) {
        AppUtils.dismissProgressDialog(activity.progressDialog);
        // set user logged to true
        RimowaApplication.getInstance().getDataManager().setUserLogged(true);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The response object is turned back into text with toString before Gson maps it, so its
        // string form has to be the JSON body.
        LoginParser loginParser = gson.fromJson(response.toString(),
                LoginParser.class);
        // store login data
        RimowaApplication.getInstance().getDataManager().setLoginData(loginParser);

        // save user data to shared preferences
        SharedPreferences.Editor prefsEditor = activity.prefs.edit();
        String user_id = String.valueOf(loginParser.getUserId());
        String title = loginParser.getTitle();
        String first_name = loginParser.getFirstName();
        String last_name = loginParser.getLastName();
        String address_1 = loginParser.getStreet();
        String address_2 = loginParser.getAddAddress();
        String city = loginParser.getCity();
        String zip_code = loginParser.getZipcode();
        String country = loginParser.getCountry();
        String phone = loginParser.getPhonenumber();
        // Starts as an empty string, so the wishlist key is still written when the server sent no
        // wishlist.
        String wishlist_airlines = "";

        if (loginParser.getAirlineWishlist() != null) {
            wishlist_airlines = AppUtils.airlinesToJson(loginParser.getAirlineWishlist());
        }

        int legal_version = loginParser.getAcptLegalVer();
        boolean receieve_newsletter = loginParser.getReceiveNewsletter();
        // Navigation is rebuilt here, before preferences are saved and before any follow-up dialog
        // or screen change.
        activity.setupNavigation();

        // Any accepted legal version other than 3 sets the static autoLogin flag, and nothing in
        // this handler clears it.
        if (loginParser.getAcptLegalVer() == 0
                || loginParser.getAcptLegalVer() != 3) {
            MainActivity.autoLogin = true;
        }

        // Email and password come from activity fields rather than the response, so they hold
        // whatever the activity set before this response arrived. This commit is synchronous and
        // runs before the auto-login branch, which reads these same keys back.
        prefsEditor
                .putString("EMAIL_PREFS", activity.encryptor.encrypt(activity.email))
                .putString("PASSWORD_PREFS",
                        activity.encryptor.encrypt(activity.password))
                        .putString("USER_ID_PREFS",
                                activity.encryptor.encrypt(user_id)).commit();

        // Profile fields are saved only when the user chose to stay logged in. Each string is
        // encrypted, while the newsletter flag and legal version are stored as plain values.
        if (RimowaApplication.getInstance().getDataManager().isKeepMeLogged()) {
            prefsEditor
                    .putBoolean("KEEP_ME_LOGGED", RimowaApplication.getInstance()
                            .getDataManager().isKeepMeLogged())
                            .putString("USER_TITLE", activity.encryptor.encrypt(title))
                            .putString("USER_NAME_PREFS",
                                    activity.encryptor.encrypt(first_name))
                                    .putString("USER_LASTNAME",
                                            activity.encryptor.encrypt(last_name))
                                            .putString("USER_ADDRESS1_PREFS",
                                                    activity.encryptor.encrypt(address_1))
                                                    .putString("USER_ADDRESS2_PREFS",
                                                            activity.encryptor.encrypt(address_2))
                                                            .putString("USER_CITY",
                                                                    activity.encryptor.encrypt(city))
                                                                    .putString("USER_ZIP_CODE",
                                                                            activity.encryptor.encrypt(zip_code))
                                                                            .putString("USER_COUNTRY",
                                                                                    activity.encryptor.encrypt(country))
                                                                                    .putString("USER_PHONE_PREFS",
                                                                                            activity.encryptor.encrypt(phone))
                                                                                            .putBoolean("USER_RECEIVE_NEWSLETTER",
                                                                                                    receieve_newsletter)
                                                                                                    .putString("USER_WISHLIST_AIRLINES",
                                                                                                            activity.encryptor.encrypt(wishlist_airlines))
                                                                                                            .putInt("USER_ACCEPT_LEGAL_VERSION",
                                                                                                                    legal_version)
                                                                                                                    .commit();
        }

        // if the user password is a temporary one - show popup
        if (loginParser.getTmp_password_expire() != null) {
            int messageType;

            if (activity.currentFragment instanceof LoginFragment) {
                messageType = 1;

            } else if (activity.currentFragment instanceof HomeFragment) {
                messageType = 4;

            } else {
                messageType = 0;
            }

            // This is the only dialog in the success path, and it is shown with View.VISIBLE. Its
            // type comes from the fragment test above: 1 for login, 4 for home and 0 otherwise.
            AppUtils.showMessageDialog(activity.getResources().getString(
                    R.string.error_password_temporary_message),
                    View.VISIBLE, null, null,
                    activity.fragmentManager,
                    activity.currentFragment,
                    messageType);

        } else if (MainActivity.autoLogin) { // log in automatically with the stored credentials
            // Reads back the encrypted credentials committed above and passes them to
            // tryAutomaticLogin, with the bags screen as the destination.
            String password = activity.prefs.getString("PASSWORD_PREFS", "");
            String email = activity.prefs.getString("EMAIL_PREFS", "");
            email = activity.encryptor.decrypt(email);
            password = activity.encryptor.decrypt(password);
            activity.tryAutomaticLogin(email, password,
                    MyBagsFragment.class.getSimpleName());

        } else {
            // Without a temporary password or the autoLogin flag, the normal post-login flow
            // continues.
            activity.continueLogin();
        }

        // Runs after every branch, including the one that starts another automatic login.
        activity.updateServerWithPreferences(true);
    }

}
