// Stand-in for the Places SDK compatibility library (places-compat), which no registry here serves: only the members the app calls.
package com.google.android.libraries.places.compat;

import java.util.ArrayList;
import java.util.List;

/** The places answered for place ids. */
public class PlaceBufferResponse {
    private final List<Place> places;

    PlaceBufferResponse(List<Place> places) {
        this.places = new ArrayList<>(places);
    }

    /** The i-th place, or null when there is none. */
    public Place get(int index) {
        return index >= 0 && index < places.size() ? places.get(index) : null;
    }

    /** Frees the buffer: it holds no places after. */
    public void release() {
        places.clear();
    }
}
