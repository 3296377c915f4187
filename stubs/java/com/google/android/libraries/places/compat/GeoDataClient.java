// Stand-in for the Places SDK compatibility library (places-compat), which no registry here serves: only the members the app calls.
package com.google.android.libraries.places.compat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

/**
 * Place look-ups. There is no Places service here: every query answers, successfully, with no
 * suggestions, and every id with no place.
 */
public class GeoDataClient {

    GeoDataClient() {
    }

    /** Suggestions for a query (bounds and filter, which the app passes as null, are ignored): none. */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(String query, Object bounds, Object filter) {
        return Tasks.forResult(new AutocompletePredictionBufferResponse(Collections.<AutocompletePrediction>emptyList()));
    }

    /** The places for these ids: none. */
    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        return Tasks.forResult(new PlaceBufferResponse(Collections.<Place>emptyList()));
    }
}
