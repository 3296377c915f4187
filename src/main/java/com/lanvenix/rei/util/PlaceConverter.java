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
        LatLng latLng = place.getLatLng();
        Location location = new Location("place");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    public static GeoLocation toGeoLocation(Place place) {
        LatLng latLng = place.getLatLng();
        return new GeoLocation(latLng.latitude, latLng.longitude);
    }
}
