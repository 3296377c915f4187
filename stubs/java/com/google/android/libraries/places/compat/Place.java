// Stand-in for the Places SDK compatibility library (places-compat), which no registry here serves: only the members the app calls.
package com.google.android.libraries.places.compat;

/** A place found by id. */
public interface Place {
    com.google.android.gms.maps.model.LatLng getLatLng();

    /** A copy that stays valid after its buffer is released; these places hold no buffer. */
    default Place freeze() {
        return this;
    }
}
