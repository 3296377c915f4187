package com.lanvenix.rei.util;

import android.location.Location;

import com.valrivio.mobile.model.geo.GeoLocation;
import com.valrivio.mobile.model.store.RetailStore;
import com.valrivio.mobile.model.zip.ZipCode;

/**
 * Conversions between the app's location types, and the nearness rule that keeps a store search from
 * repeating for a small move.
 */
public final class GeoUtils {

    /** Two locations closer than this are the same place for a store search. */
    static final float SAME_LOCATION_METERS = 100f;

    private GeoUtils() {
    }

    public static Location toLocation(GeoLocation geoLocation) {
        Location location = new Location("geo");
        location.setLatitude(geoLocation.getLatitude());
        location.setLongitude(geoLocation.getLongitude());
        return location;
    }

    public static boolean isSameLocation(Location first, Location second) {
        return first.distanceTo(second) < SAME_LOCATION_METERS;
    }

    public static GeoLocation fromRetailStore(RetailStore store) {
        return new GeoLocation(store.getLatitude(), store.getLongitude());
    }

    public static GeoLocation fromZipLocation(ZipCode zipCode) {
        return new GeoLocation(zipCode.getLatitude(), zipCode.getLongitude());
    }
}
