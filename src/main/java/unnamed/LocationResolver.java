package unnamed;

import android.location.Address;
import android.location.Location;

import com.valrivio.mobile.model.geo.GeoLocation;

import java.util.List;

import rx.Observable;

/**
 * Turns what a user types (an address, a city, a zip code) into a location, and addresses into
 * display text. PlaceSearchLocator implements it with place search.
 */
public interface LocationResolver {

    /** The first address formatted for display, or "" for none. */
    Observable<String> formatAddress(List<Address> addresses);

    Observable<Location> getLocation(String address);

    Observable<GeoLocation> getGeoLocation(String address);
}
