/*
 * Gets one location fix. It returns a last-known fix if that fix is recent enough; otherwise it
 * registers a listener on the enabled GPS and network providers and starts a timeout timer.
 * Whichever comes first, a fix or the timeout, reports to the caller's listener, and the
 * `resultDelivered` flag, checked under the instance lock, makes sure only one of them does.
 * Static helpers test whether the providers are enabled, choose the newer last-known fix, and turn
 * an address string into coordinates through the Google geocoding web service.
 */
package com.lanvenix.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.lanvenix.web.WebServices;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Simple class to provide a one shot location
 */
public class LocationUtility {

  /**
   * Defaults: give up after 20 s, and accept a cached fix up to 60 s old.
   */
  private final static int TIMER_DELAY = 20 * 1000; // ms
  private final static int LOCATION_MAX_AGE = 60 * 1000; // ms

  /**
   * Set on each `getLocation` call and shared with the location listener, the timeout task and
   * `cancelLocationRequest`.
   */
  LocationManager lm;
  Timer timer1;
  LocationResultListener locationResultListener;
  private boolean resultDelivered;
  private final int timer_delay;
  private final int location_max_age;

  /**
   * Both values are in milliseconds.
   */
  public LocationUtility (int aTimerDelay, int aLocationMaxAge) {
    this.timer_delay = aTimerDelay;
    this.location_max_age = aLocationMaxAge;
  }
  
  public LocationUtility () {
    this (TIMER_DELAY, LOCATION_MAX_AGE);
  }

  /**
   * An exception from either provider check counts as that provider being disabled.
   */
  public static boolean areLocationServicesEnabled (Context context) {
    LocationManager lm = (LocationManager)context
                    .getSystemService (Context.LOCATION_SERVICE);
    boolean gps_enabled = false;
    boolean network_enabled = false;

    try {
      gps_enabled = lm.isProviderEnabled (LocationManager.GPS_PROVIDER);
    } catch (Exception ex) {
    }

    try {
      network_enabled = lm.isProviderEnabled (LocationManager.NETWORK_PROVIDER);
    } catch (Exception ex) {
    }

    return gps_enabled || network_enabled;

  }

  /**
   * Returns true when a fix was delivered synchronously or a request with a timeout was started.
   * It returns false, without calling the listener, when no provider can be used.
   */
  public boolean getLocation (Context context, LocationResultListener result) {
    // The location value is passed to user code through the listener
    locationResultListener = result;
    synchronized (this) {
      resultDelivered = false;
    }
    lm = (LocationManager)context.getSystemService (Context.LOCATION_SERVICE);

    // Check to see if we have a recent location and use that if so
    Location netLoc = getLastLocation (lm);
    // A fix is reused only if it is younger than the maximum age: with a 60000 ms limit, a fix
    // taken 45000 ms ago is delivered at once, on the calling thread.
    if (netLoc != null && netLoc.getTime () > System.currentTimeMillis ()
                    - location_max_age) {
      locationResultListener.gotLocation (netLoc);
      return true;
    }

    boolean gps_enabled = false;
    boolean network_enabled = false;

    try {
      gps_enabled = lm.isProviderEnabled (LocationManager.GPS_PROVIDER);
    } catch (Exception ex) {
    }

    try {
      network_enabled = lm.isProviderEnabled (LocationManager.NETWORK_PROVIDER);
    } catch (Exception ex) {
    }

    // don't start listeners if no provider is enabled
    if (!gps_enabled && !network_enabled) {
      return false;
    }

    if (gps_enabled) {
      // A minimum time and distance of 0 ask for updates as often as possible; only the first one
      // is used.
      lm.requestLocationUpdates (LocationManager.GPS_PROVIDER, 0,
                      0,
                      locationListener);
    }
    if (network_enabled) {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Without connectivity, network updates are not requested and only GPS is used, if
      // enabled.
      if (connectivityManager.getActiveNetworkInfo() == null
              || !connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
          // no connectivity: give up only if GPS was not requested either
          if (!gps_enabled) {
              lm.removeUpdates (locationListener);
              // Neither provider is usable, so no timer is started and the listener is never
              // called.
              return false;
          }
      } else {
          lm.requestLocationUpdates (LocationManager.NETWORK_PROVIDER,
                          0, 0, locationListener);
      }
    }

    // A new Timer is made for each request. The final local lets the task cancel the very timer it
    // runs on.
    final Timer timer = new Timer ();
    timer1 = timer;
    timer1.schedule (new TimerTask () {
      @Override
      public void run () {
        timer.cancel ();
        synchronized (LocationUtility.this) {
          if (resultDelivered) {
            return;
          }
          resultDelivered = true;
        }
        lm.removeUpdates (locationListener);
        // Null tells the caller that the request timed out. This runs on the timer's thread, while
        // fixes come through the location callback.
        locationResultListener.gotLocation (null);
      }
    }, this.timer_delay);

    return true;
  }

  /**
   * On the first fix, it cancels the timeout, delivers the fix and unregisters itself. This uses
   * the same once-only flag as the timeout task.
   */
  LocationListener locationListener = new LocationListener() {
    @Override
    public void onLocationChanged (Location location) {
      synchronized (LocationUtility.this) {
        if (resultDelivered) {
          return;
        }
        resultDelivered = true;
      }
      timer1.cancel ();
      locationResultListener.gotLocation (location);
      lm.removeUpdates (this);
    }

    @Override
    public void onProviderDisabled (String provider) {
    }

    @Override
    public void onProviderEnabled (String provider) {
    }

    @Override
    public void onStatusChanged (String provider, int status,
                    Bundle extras) {
    }
  };

  /**
   * Returns the newer of the two last-known fixes by fix time; on equal times the network fix
   * wins. It returns null if neither exists.
   */
  public static Location getLastLocation (LocationManager lm) {
    Location gps_loc = null, net_loc = null;

    try {
      if (lm.isProviderEnabled (LocationManager.GPS_PROVIDER)) {
        gps_loc = lm.getLastKnownLocation (LocationManager.GPS_PROVIDER);
      }
    } catch (Exception e) {
    }

    try {
      if (lm.isProviderEnabled (LocationManager.NETWORK_PROVIDER)) {
        net_loc = lm.getLastKnownLocation (LocationManager.NETWORK_PROVIDER);
      }
    } catch (Exception e2) {
    }

    if (gps_loc != null && net_loc != null) {
      if (gps_loc.getTime () > net_loc.getTime ())
        return gps_loc;
      else
        return net_loc;
    } else if (gps_loc != null) {
      return gps_loc;
    } else if (net_loc != null) {
      return net_loc;
    } else {
      return null;
    }
  }

  public static interface LocationResultListener {
    public void gotLocation (Location location);
  }

  /**
   * The address is URL-encoded and geocoded, and the coordinates of the first result are returned
   * as a Location with only latitude and longitude set.
   */
  public static Location getLocation (String strLocation) throws Exception {
      String safeStrLocation = URLEncoder.encode(strLocation, "UTF-8");
      String urlStr = "http://maps.google.com/maps/api/geocode/json?address="
              + safeStrLocation + "&region=us&sensor=false";
      HttpResponse httpResponse = WebServices.executeGet (urlStr);
      WebServices.verifyJSON (httpResponse);

      // at this point we have verified the JSON response is OK
      String jsonStr = WebServices.readInput (httpResponse.getEntity ().getContent ());

      JSONTokener tk = new JSONTokener (jsonStr);
      // The cast throws if the top-level JSON value is not an object.
      JSONObject jObj = (JSONObject) tk.nextValue ();

      if (jObj.getString ("status").equalsIgnoreCase ("OK")) {
          JSONArray locationArray = jObj.getJSONArray ("results");
          if (locationArray.length() > 0) {
              JSONObject firstResult = locationArray.getJSONObject (0);
              JSONObject geometry = firstResult.getJSONObject("geometry");
              JSONObject location = geometry.getJSONObject("location");
              double lat = location.getDouble("lat");
              double lng = location.getDouble("lng");

              Location zipcodeLoc = new Location ("Google");
              zipcodeLoc.setLatitude (lat);
              zipcodeLoc.setLongitude (lng);
              return zipcodeLoc;
          } else {
              // no results
              throw new GeocodeException ("No matching location could be found");
          }
      } else if (jObj.getString ("status").equalsIgnoreCase
          ("ZERO_RESULTS")) {
          // An empty result list or ZERO_RESULTS raises GeocodeException; any other status raises
          // a plain Exception.
          throw new GeocodeException ("No matching location could be found");
      } else {
          throw new Exception ("Google Geocode returned non OK result");
      }

  }

  /**
   * Lets callers tell "no match" apart from other geocoding failures.
   */
  public static class GeocodeException extends Exception {
      private static final long serialVersionUID = 1L;
      public GeocodeException (String detailMessage) {
          super (detailMessage);
      }
  }

  /**
   * Stops the timeout and the location updates without calling the listener; it can be called even
   * if no request was made.
   */
  public void cancelLocationRequest () {
    if (timer1 != null)
      timer1.cancel ();
    if (lm != null)
      lm.removeUpdates (locationListener);
  }

}
