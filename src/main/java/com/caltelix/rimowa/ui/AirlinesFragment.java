package com.caltelix.rimowa.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.JsonArrayRequest;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.adapters.AirlineListAdapter;
import com.caltelix.rimowa.adapters.AirlineListClickListener;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.datamodels.Airline;
import com.caltelix.rimowa.network.AuthDefaultJsonRequest;
import com.caltelix.rimowa.parsers.AirlineParser;
import com.caltelix.rimowa.utils.AppUtils;
import com.caltelix.rimowa.utils.ServerSettings;

import java.util.ArrayList;
import java.util.Map;

/**
 * The airlines that take the electronic bag tag, with their logos, as the server lists them. The
 * add button leads to AddAirlineFragment, where the user wishes for more.
 */
public class AirlinesFragment extends Fragment implements AirlineListClickListener {

    static final String TAG = AirlinesFragment.class.getSimpleName();

    Context context;

    ProgressDialog progressDialog;

    /**
     * The fragment the response dialogs report to.
     */
    Fragment hostFragment;

    /**
     * The airlines shown.
     */
    ArrayList<Airline> airlines = new ArrayList<>();

    /**
     * The airline list. PollRunnable scrolls it to the top before the add screen opens.
     */
    RecyclerView airlinesList;

    /**
     * The list's scroll offset when the add button was clicked; 0 is the top.
     */
    int scrollOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airlines, container, false);
        context = getActivity();
        hostFragment = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.generic_please_wait));
        progressDialog.setCancelable(false);
        airlinesList = (RecyclerView) view.findViewById(R.id.airlines_list);
        airlinesList.setLayoutManager(new LinearLayoutManager(context));
        view.findViewById(R.id.button_add_airline).setOnClickListener(new AddAirlineClickListener(this));
        requestAirlines();
        return view;
    }

    /**
     * Without a connection the list kept from the last answer is shown.
     */
    private void requestAirlines() {
        if (AppUtils.isNetworkAvailable(context)) {
            AppUtils.showProgressDialog(progressDialog, context);
            AirlineResponseListener listener = new AirlineResponseListener(this);
            JsonArrayRequest request = new JsonArrayRequest(ServerSettings.serviceUrl() + "v1/airlines/", listener, listener) {
                @Override
                public Map<String, String> getHeaders() {
                    MainActivity activity = (MainActivity) context;
                    return AuthDefaultJsonRequest.credentialHeaders(activity.getStoredValue("EMAIL_PREFS"),
                            activity.getStoredValue("PASSWORD_PREFS"));
                }
            };
            RimowaApplication.getInstance().addToRequestQueue(request);
        } else {
            airlines = filterAirlines(AirlineParser.getAirlinesForOfflineMode(context));
            showAirlines(airlines);
        }
    }

    /**
     * Keeps the airlines that take the tag.
     */
    ArrayList<Airline> filterAirlines(ArrayList<Airline> list) {
        ArrayList<Airline> supported = new ArrayList<>();
        for (Airline airline : list) {
            if (airline.isSupported()) {
                supported.add(airline);
            }
        }
        return supported;
    }

    void showAirlines(ArrayList<Airline> list) {
        airlinesList.setAdapter(new AirlineListAdapter(list, context, this));
    }

    /**
     * Opens AddAirlineFragment with the same four animations as the other outer_frame changes.
     */
    final void showAddAirline() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.outer_frame, new AddAirlineFragment())
                .addToBackStack(AddAirlineFragment.class.getSimpleName()).commit();
    }

    /**
     * A row leads nowhere.
     */
    @Override
    public void onAirlineListClicked(int position) {
    }
}
