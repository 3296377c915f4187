/*
 * Keeps one process-wide Client that registers with every enabled location provider on the main
 * looper and forwards each fix to a single LocationAware listener. getInstance builds it lazily.
 * Callers then set a listener and connect, in either order. Whichever of the two comes second
 * delivers the newest last known fix at once. disconnect unregisters and clears the flag, so a
 * later connect registers again.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * The app's one location client: while connected it passes the device's location (the last
 * known fix at once, then each update) to its listener. Without the location permission or a
 * location provider it stays silent.
 */
public final class LocationTracker {
    private static final String TAG = "LocationTracker";
    /**
     * Minimum time and distance between updates, passed to every provider registration.
     */
    private static final long MIN_TIME_MS = 60_000L;
    private static final float MIN_DISTANCE_M = 100f;

    /**
     * Guarded by the synchronized getInstance; only the first caller's context is ever used.
     */
    private static LocationTracker instance;

    private final Client client;

    private LocationTracker(Context context) {
        // The application context keeps the singleton from holding on to the caller's activity.
        client = new Client(context.getApplicationContext());
    }

    public static synchronized LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context);
        }
        return instance;
    }

    public Client getClient() {
        return client;
    }

    /** Connects to the platform location service and reports to one listener. */
    public static final class Client implements LocationListener {
        private final LocationManager locationManager;
        /**
         * Only one listener at a time; a later setListener replaces the earlier one.
         */
        private LocationAware listener;
        /**
         * Set only after the registration loop finishes without a SecurityException.
         */
        private boolean connected;

        Client(Context context) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        public void setListener(LocationAware listener) {
            this.listener = listener;
            Location last = lastKnownLocation();
            // Before connect nothing is sent here, because connect itself sends the last fix.
            if (connected && listener != null && last != null) {
                listener.onLocationChanged(last);
            }
        }

        public boolean isConnected() {
            return connected;
        }

        @SuppressLint("MissingPermission")
        public void connect() {
            // Stops a second connect from registering twice; without a location service this does
            // nothing.
            if (connected || locationManager == null) {
                return;
            }
            try {
                // Only enabled providers are used; if none are enabled, the client still counts as
                // connected but gets no updates.
                for (String provider : locationManager.getProviders(true)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                }
                connected = true;
                Location last = lastKnownLocation();
                if (last != null) {
                    onLocationChanged(last);
                }
            } catch (SecurityException e) {
                Log.i(TAG, "No location permission");
            }
        }

        public void disconnect() {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
            connected = false;
        }

        /** The newest fix any provider has, or null. */
        @SuppressLint("MissingPermission")
        public Location lastKnownLocation() {
            if (locationManager == null) {
                return null;
            }
            Location best = null;
            try {
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    // Keeps the fix with the largest time; on equal times the earlier provider's
                    // fix stays.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                return null;
            }
            return best;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Fixes that arrive while no listener is set are dropped.
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
