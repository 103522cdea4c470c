/*
 * Gson TypeToken for Collection<Airline>, so AirlineResponseListener can turn the JSON response
 * into a list of airlines.
 */
package com.caltelix.rimowa.ui;

import com.caltelix.rimowa.datamodels.Airline;

import java.util.Collection;

class AirlineListType extends com.google.gson.reflect.TypeToken<Collection<Airline>> {

    final AirlineResponseListener owner;

    AirlineListType(AirlineResponseListener airlineReponseListener) {
        owner = airlineReponseListener;
    }
}
