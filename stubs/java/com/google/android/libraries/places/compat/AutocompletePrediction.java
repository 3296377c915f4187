// Stand-in for the Places SDK compatibility library (places-compat), which no registry here serves: only the members the app calls.
package com.google.android.libraries.places.compat;

/** One autocomplete suggestion for a typed query. */
public interface AutocompletePrediction {
    String getPlaceId();

    /** A copy that stays valid after its buffer is released; these suggestions hold no buffer. */
    default AutocompletePrediction freeze() {
        return this;
    }
}
