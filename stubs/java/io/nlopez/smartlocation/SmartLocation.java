// Stand-in for the SmartLocation library (io.nlopez.smartlocation), which no registry here serves: called
// members only. The last location is the device's last known one (LocationManager); reverse geocoding
// goes through the platform's Geocoder.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SmartLocation {
    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context.getApplicationContext());
    }

    public LocationControl location() {
        return new LocationControl();
    }

    public GeocodingControl geocoding() {
        return new GeocodingControl();
    }

    public class LocationControl {
        /** The newest last known location of the device's providers, or null when none is known. */
        @SuppressWarnings("MissingPermission")
        public Location getLastLocation() {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            try {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
            } catch (SecurityException e) {
                return null;
            }
            return newest;
        }
    }

    public class GeocodingControl {
        public void reverse(Location location, OnReverseGeocodingListener listener) {
            List<Address> addresses;
            try {
                addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 5);
            } catch (IOException e) {
                addresses = null;
            }
            listener.onAddressResolved(location, addresses != null ? addresses : Collections.<Address>emptyList());
        }
    }
}
