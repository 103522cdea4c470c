/*
 * Fetches the logged-in user's displays as a JSON array with the stored e-mail and password as
 * headers. onResponse turns each entry into a CustomDisplay and hands the list and a page count to
 * DisplayPagerAdapter. Without a user, an empty array is passed straight to onResponse, so the
 * pager still gets built. A failed request is only logged, and the pager then stays without an
 * adapter.
 */
package com.caltelix.rimowa.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.adapters.DisplayPagerAdapter;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.datamodels.CustomDisplay;
import com.caltelix.rimowa.network.AuthDefaultJsonRequest;
import com.caltelix.rimowa.parsers.LoginParser;
import com.caltelix.rimowa.utils.ServerSettings;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen of the user's saved displays, three to a page. With SHOULD_HAVE_ADD 1 the first page
 * starts with a tile that opens the create screen.
 */
public class LoadDisplayFragment extends Fragment implements Response.Listener<JSONArray>, Response.ErrorListener {

	private static final String TAG = LoadDisplayFragment.class.getSimpleName();

	private ViewPager viewPager;
	private int shouldHaveAdd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_load_display, container, false);
		viewPager = (ViewPager) v.findViewById(R.id.load_display_pager);
		if (getArguments() != null) {
			// Without arguments shouldHaveAdd stays 0, so no add tile is shown.
			shouldHaveAdd = getArguments().getInt("SHOULD_HAVE_ADD");
		}
		LoginParser user = RimowaApplication.getInstance().getDataManager().getUser();
		// Displays are kept per user; without a logged-in user there are none to show, only the
		// add tile.
		if (user != null) {
			String requestUrl = ServerSettings.serviceUrl() + "v1/customtags/" + user.getUserId();
			MainActivity activity = (MainActivity) getActivity();
			// The headers are built once here and returned by the getHeaders override, because a
			// plain JsonArrayRequest sends none of the stored credentials.
			final Map<String, String> headers = AuthDefaultJsonRequest.credentialHeaders(
					activity.getStoredValue("EMAIL_PREFS"), activity.getStoredValue("PASSWORD_PREFS"));
			// This constructor makes a GET request, and this fragment takes both the answer and
			// the error.
			RimowaApplication.getInstance().addToRequestQueue(new JsonArrayRequest(requestUrl, this, this) {
				@Override
				public Map<String, String> getHeaders() {
					return headers;
				}
			});
		} else {
			// Called directly, so viewPager must already be found above.
			onResponse(new JSONArray());
		}
		return v;
	}

	@Override
	public void onResponse(JSONArray response) {
		// A late answer for a screen that has left is dropped, since the child fragment manager
		// can no longer be used.
		if (!isAdded()) {
			return;
		}
		ArrayList<CustomDisplay> displays = new ArrayList<>();
		// A bad entry ends the loop, but the displays parsed before it are still shown.
		try {
			for (int i = 0; i < response.length(); i++) {
				JSONObject jsonObject = response.getJSONObject(i);
				CustomDisplay display = new CustomDisplay();
				display.setCustomtagId(jsonObject.getInt("customtagId"));
				display.setImage(jsonObject.getString("image"));
				displays.add(display);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With the add tile the first page holds two displays, every other page three.
		int pageCount = shouldHaveAdd == 1 ? 1 + (Math.max(0, displays.size() - 2) + 2) / 3 : (displays.size() + 2) / 3;
		// Page count examples: with the add tile, 5 displays give 1 + (3 + 2) / 3 = 2 pages and 2
		// displays give 1; without it, 5 give (5 + 2) / 3 = 2 and none give 0.
		viewPager.setAdapter(new DisplayPagerAdapter(getChildFragmentManager(), pageCount, displays, shouldHaveAdd));
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e(TAG, error.toString());
	}
}
