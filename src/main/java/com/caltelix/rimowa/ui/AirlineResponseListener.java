package com.caltelix.rimowa.ui;

import android.util.Log;
import android.view.View;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.datamodels.Airline;
import com.caltelix.rimowa.parsers.AirlineParser;
import com.caltelix.rimowa.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implements both volley interfaces, so one instance handles both callbacks of the same
 * request.
 */
class AirlineResponseListener implements com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener {

    final AirlinesFragment fragment;

    public AirlineResponseListener(AirlinesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The response is parsed again from its toString() text. The offline copy keeps the unfiltered
     * list, and only the filtered list is shown.
     */
    private void parseAirlines(Object theResponse) {
        AirlineListType type = new AirlineListType(this);
        Type airlineListType = type.getType();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ArrayList<Airline> airlines = (ArrayList) gson.fromJson(theResponse.toString(), airlineListType);
        fragment.airlines = fragment.filterAirlines(airlines);
        AirlineParser.setAirlinesForOfflineMode(airlines, fragment.context);
        fragment.showAirlines(fragment.airlines);
    }

    /**
     * Called when a response is received.
     */
    @Override
    public void onResponse(Object response) {
        AppUtils.dismissProgressDialog(fragment.progressDialog);
        parseAirlines(response);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The progress dialog closes before the getActivity()/isAdded() check, so it is dismissed even when
        // those checks fail and only the debug line is logged.
        AppUtils.dismissProgressDialog(fragment.progressDialog);
        if (fragment.getActivity() != null && fragment.isAdded()) {
            // The class comparison is exact: only com.android.volley.TimeoutError shows the timeout message.
            // Subclasses and other error classes show nothing.
            if (error.networkResponse == null) {
                Class theClass = error.getClass();
                if (theClass.equals(com.android.volley.TimeoutError.class)) {
                    AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_connection_timer), View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(), fragment.hostFragment, 0);
                }
            } else {
                // Only 401 is handled, and any other value shows nothing. User data and the back
                // stack are cleared before LoginFragment takes outer_frame.
                if (error.networkResponse.statusCode == 401) {
                    AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_password_changed), View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(), fragment.hostFragment, 0);
                    AppUtils.clearUserData(fragment.getActivity());
                    AppUtils.clearBackStack(fragment.getActivity().getSupportFragmentManager());
                    fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, new LoginFragment(), AirlinesFragment.class.getSimpleName()).commit();
                }
            }

        } else {
            Log.d(AirlinesFragment.TAG, "activity == null || !isAdded()");
        }

    }
}
