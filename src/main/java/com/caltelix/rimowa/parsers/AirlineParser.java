package com.caltelix.rimowa.parsers;

import android.content.Context;

import com.caltelix.rimowa.datamodels.Airline;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the last airline list the server sent, so the airline screens also work without a
 * connection.
 */
public class AirlineParser {

    private static final String PREFS = "RIMOWA_BAG_2_GO";

    private static final String AIRLINES_PREFS = "AIRLINES_OFFLINE_PREFS";

    public static void setAirlinesForOfflineMode(ArrayList<Airline> airlines, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(AIRLINES_PREFS, new Gson().toJson(airlines)).apply();
    }

    /**
     * Returns an empty list when no list was stored yet.
     */
    public static ArrayList<Airline> getAirlinesForOfflineMode(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(AIRLINES_PREFS, "[]");
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, Airline[].class)));
    }
}
