package com.lanvenix.rei.ui.classevent;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in: a device's geocoder names the place of a position from the platform's location
 * service; the test host has none (Robolectric's geocoder answers each new Geocoder with nothing),
 * so this one answers every position with the place a test sets.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    static final List<Address> PLACES = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(PLACES.subList(0, Math.min(maxResults, PLACES.size())));
    }
}
