/*
 * Receives the server's answer to the terms acceptance request that TermsFragment sends, acting as
 * both the Volley success and error listener. The constructor records an action code on the
 * fragment (6 from createUser, 9 from updateUser), and onResponse reads it back from there, so the
 * callback built last decides the success path. Both handlers dismiss the fragment's progress
 * dialog first, then do nothing more when the fragment is no longer attached to an activity.
 */
package com.caltelix.rimowa.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.parsers.ErrorParser;
import com.caltelix.rimowa.utils.AppUtils;

import java.io.UnsupportedEncodingException;

class RegisterCallback implements Response.Listener, Response.ErrorListener {

    final TermsFragment fragment;

    public RegisterCallback(TermsFragment fragment, int action) {
        this.fragment = fragment;
        // The code is stored on the fragment, not in this object, so a later callback overwrites
        // the value.
        fragment.action = action;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Dismissed before the attachment check so the dialog is closed even when the screen has
        // been left.
        AppUtils.dismissProgressDialog(fragment.progressDialog);

        if (fragment.getActivity() != null && fragment.isAdded()) {
            // No network response means the request never got an HTTP answer, as with a timeout,
            // so the connection error is shown.
            if (error.networkResponse == null) {

                AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_connection_timer),
                        View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(), fragment.fragment,
                        0);
            } else if (error.networkResponse.statusCode == 401) {

                // A 401 shows the password-changed message, then wipes the stored user data and
                // the back stack and puts LoginFragment into the outer frame.
                AppUtils.showMessageDialog(
                        fragment.context.getResources().getString(R.string.error_password_changed), View.GONE,
                        null, null, fragment.getActivity().getSupportFragmentManager(), fragment.fragment,
                        0);
                AppUtils.clearUserData(fragment.getActivity());
                AppUtils.clearBackStack(fragment.getActivity().getSupportFragmentManager());
                fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, new LoginFragment(),
                        TermsFragment.class.getSimpleName()).commit();
            } else {
                //Parse possible error response
                ErrorParser errorParser = new ErrorParser();

                String json;
                try {
                    // Body decoded as UTF-8. On a decode failure or a body that is no JSON the
                    // empty ErrorParser created above is kept.
                    json = new String(error.networkResponse.data, "utf-8");
                    // Gson maps the body onto ErrorParser, and getErrorCode is compared below with
                    // the server's string codes.
                    errorParser = new com.google.gson.Gson().fromJson(json, ErrorParser.class);
                } catch (UnsupportedEncodingException | com.google.gson.JsonSyntaxException e) {
                    e.printStackTrace();
                }


                // The status picks the message. For example, a 400 body with error code 11007
                // gives the field-too-long message, 409 the email-in-use message, 500 the
                // email-delivery message, and any other status such as 403 the generic server
                // error.
                switch (error.networkResponse.statusCode) {
                    case 400:
                        // A 400 whose error code is none of 10004, 11007 or 11008 shows no dialog
                        // at all.
                        if ((errorParser != null) && errorParser.getErrorCode().equals("10004")) {
                            AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_password_weak),
                                    View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(),
                                    fragment.fragment, 0);
                        } else if ((errorParser != null) && (errorParser.getErrorCode()
                                .equals("11007"))) {
                            AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_field_excess_length),
                                    View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(),
                                    fragment.fragment, 0);
                        } else if ((errorParser != null) && (errorParser.getErrorCode()
                                .equals("11008"))) {
                            AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_field_empty),
                                    View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(),
                                    fragment.fragment, 0);
                        }
                        break;
                    case 409:
                        AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_email_used),
                                View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(),
                                fragment.fragment, 0);
                        break;
                    case 500:
                        AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_unable_deliver_email),
                                View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(),
                                fragment.fragment, 0);
                        break;

                    default:
                        AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_server_connection),
                                View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(),
                                fragment.fragment, 0);
                        break;
                }
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        AppUtils.dismissProgressDialog(fragment.progressDialog);
        // As in onErrorResponse, a screen the user has left takes no answer.
        if (fragment.getActivity() == null || !fragment.isAdded()) {
            return;
        }

        switch (fragment.action) {
            case 6:
                // Action 6 is a new account: RegisterSuccessFragment replaces the outer frame with
                // custom enter and exit animations and is added to the back stack.
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.outer_frame, new RegisterSuccessFragment())
                        .addToBackStack(RegisterSuccessFragment.class.getSimpleName()).commit();
                // Runs the transaction at once instead of waiting for the next main-thread pass.
                fragmentManager.executePendingTransactions();
                break;
            case 9:
                //Store the accepted legal version in shared preferences.
                SharedPreferences pref =
                        fragment.getActivity().getSharedPreferences("RIMOWA_BAG_2_GO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Version 3 matches the acptLegalVer value the request sent, so the stored version
                // equals the accepted one. commit writes synchronously.
                editor.putInt("USER_ACCEPT_LEGAL_VERSION", 3);
                editor.commit();
                // Action 9 then moves on to the screen named by the fragment's targetFragment
                // argument.
                MainActivity.autoLogin = false;

                fragment.showFragment(fragment.targetFragment);
                break;
            // Any other action code is ignored.
            default:
                break;
        }
    }
}
