/*
 * Builds the list from the stored airline list, keeping only unsupported airlines, and marks the
 * ones the current user already wishes for. Tapping an unmarked row marks it, appends the airline
 * to the user held by the data manager and sends the whole wishlist to the server with the stored
 * credentials. Server answers are only logged, and typing reruns the adapter's filter.
 */
package com.caltelix.rimowa.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.adapters.AirlineAdapter;
import com.caltelix.rimowa.adapters.AirlineClickListener;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.datamodels.Airline;
import com.caltelix.rimowa.network.AuthDefaultJsonRequest;
import com.caltelix.rimowa.parsers.AirlineParser;
import com.caltelix.rimowa.parsers.LoginParser;
import com.caltelix.rimowa.utils.AppUtils;
import com.caltelix.rimowa.utils.ServerSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The airlines that do not take the tag yet, searchable by name. A pick puts the airline on the
 * user's wishlist and saves the wishlist to the server.
 */
public class AddAirlineFragment extends Fragment implements AirlineClickListener, TextWatcher,
        Response.Listener<JSONObject>, Response.ErrorListener {

    private static final String TAG = AddAirlineFragment.class.getSimpleName();

    /**
     * Static for setNoMatchVisible, which AirlineFilter calls; the last view created is used.
     */
    private static TextView noMatchText;

    EditText filterEditText;

    private AirlineAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_airline, container, false);
        // Reads the stored copy rather than the network, so the list matches the last airline
        // answer; an empty store gives an empty list.
        ArrayList<Airline> airlines = new ArrayList<>();
        for (Airline airline : AirlineParser.getAirlinesForOfflineMode(getActivity())) {
            if (!airline.isSupported()) {
                airlines.add(airline);
            }
        }
        adapter = new AirlineAdapter(airlines, this);
        // The airlines already on the wishlist start selected.
        LoginParser user = RimowaApplication.getInstance().getDataManager().getUser();
        // Indexes here are positions in the same list the adapter was built from, so
        // toggleSelection(i) marks the matching row.
        for (int i = 0; i < airlines.size(); i++) {
            if (isWished(user, airlines.get(i))) {
                adapter.toggleSelection(i);
            }
        }
        RecyclerView list = (RecyclerView) view.findViewById(R.id.add_airline_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        // Overwrites the static field, so setNoMatchVisible acts on the view from the latest
        // onCreateView.
        noMatchText = (TextView) view.findViewById(R.id.add_airline_no_match);
        filterEditText = (EditText) view.findViewById(R.id.filter_edit_text);
        filterEditText.setOnFocusChangeListener(new SearchFieldFocusListener(this));
        filterEditText.addTextChangedListener(this);
        return view;
    }

    public static void setNoMatchVisible(boolean visible) {
        if (noMatchText != null) {
            noMatchText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Matches by airline id, not by object, because the wishlist entries and the list entries are
     * parsed separately; a null user or a null wishlist counts as no match.
     */
    private static boolean isWished(LoginParser user, Airline airline) {
        if (user != null && user.getAirlineWishlist() != null) {
            for (Airline wished : user.getAirlineWishlist()) {
                if (wished.getId() == airline.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An airline already on the wishlist stays as it is; without a logged-in user nothing happens.
     */
    @Override
    public void onAirlineSelected(int position) {
        LoginParser user = RimowaApplication.getInstance().getDataManager().getUser();
        Airline airline = adapter.getAirline(position);
        if (user == null || isWished(user, airline)) {
            return;
        }
        // The row is marked and the in-memory wishlist grows before the request is sent; the
        // server's answer changes neither.
        adapter.toggleSelection(position);
        if (user.getAirlineWishlist() == null) {
            // The login sent no wishlist: the user gets an empty one.
            user.setAirlineWishlist(new ArrayList<Airline>());
        }
        user.getAirlineWishlist().add(airline);
        // The whole list is sent each time, not just the new airline.
        saveWishlist(user);
    }

    private void saveWishlist(LoginParser user) {
        JSONObject body = new JSONObject();
        try {
            // AppUtils.airlinesToJson must return JSON array text; if parsing fails, the trace is
            // printed and the body goes out without airlineWishlist.
            body.put("airlineWishlist", new JSONArray(AppUtils.airlinesToJson(user.getAirlineWishlist())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For user id 42 the path ends in v1/airlines/wishlist/42.
        String url = ServerSettings.serviceUrl() + "v1/airlines/wishlist/" + user.getUserId();
        // The cast requires the fragment to be hosted by MainActivity, which holds the stored
        // credentials.
        MainActivity activity = (MainActivity) getActivity();
        // The short constructor makes this a PUT, with the stored email and password as basic
        // credentials.
        AuthDefaultJsonRequest request = new AuthDefaultJsonRequest(url, body, this, this,
                activity.getStoredValue("EMAIL_PREFS"), activity.getStoredValue("PASSWORD_PREFS"));
        RimowaApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Success and failure are only logged; the screen keeps the row marked in both cases.
     */
    @Override
    public void onResponse(JSONObject response) {
        Log.d(TAG, "wishlist saved");
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "wishlist not saved: " + error);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs the adapter's filter with the whole current text on each keystroke, not just the
        // typed characters.
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
