package com.lanvenix.rei.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.Place;
import com.valrivio.mobile.model.geo.GeoLocation;

/**
 * A place found by place search, as the app's location types: its coordinates only.
 */
public final class PlaceConverter {

    private PlaceConverter() {
    }

    public static Location toLocation(Place place) {
        return GeoUtils.toLocation(toGeoLocation(place));
    }

    public static GeoLocation toGeoLocation(Place place) {
        LatLng latLng = place.getLatLng();
        return new GeoLocation(latLng.latitude, latLng.longitude);
    }
}
