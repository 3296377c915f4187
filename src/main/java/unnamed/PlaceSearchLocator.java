/*
 * Resolves free-text queries into places, locations and formatted addresses using the Places
 * client. searchPlaces runs a chain: reject a blank query, fetch autocomplete predictions, take
 * the first one, then fetch that place's details. getLocation and getGeoLocation convert the
 * resulting place with PlaceConverter. Every lookup goes through the PlaceService created in the
 * constructor, together with the given GeoDataClient.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

import rx.Observable;

import android.location.Address;
import android.location.Location;

import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.google.android.libraries.places.compat.Place;
import com.valrivio.domain.util.AddressUtil;
import com.valrivio.mobile.model.geo.GeoLocation;
import com.lanvenix.rei.util.PlaceConverter;

import java.util.ArrayList;
import java.util.List;

public class PlaceSearchLocator implements LocationResolver {

    private GeoDataClient geoDataClient;
    private PlaceService placeService;

    /**
     * The place service is always created here rather than passed in.
     */
    public PlaceSearchLocator(GeoDataClient geoDataClient) {
        this.geoDataClient = geoDataClient;
        placeService = new PlacesPredictionSource();
    }

    // Rejects blank search entries before any lookup is made.
    static String requireNonBlank(String query) {
        // Inside searchPlaces this runs in an Rx map step, so a blank query ends the stream with
        // an error instead of being thrown to the caller.
        if (StringUtils.isBlank(query)) {
            throw new RuntimeException("Search entry is blank");
        }
        return query;
    }

    private Observable<ArrayList<AutocompletePrediction>> fetchPredictions(String term, String checkedTerm) {
        return placeService.getAutocompletePredictions(geoDataClient, term);
    }

    private Observable<AutocompletePrediction> fetchPlaces(ArrayList predictions) {
        return placeService.getFirstPrediction(predictions);
    }

    private Observable<Place> fetchPlaceDetails(AutocompletePrediction placeAutocomplete) {
        return placeService.getPlaceDetails(geoDataClient, placeAutocomplete);
    }

    /**
     * Formats only the first address. A null or empty list emits an empty string, and in both
     * cases the stream completes after one item.
     */
    @Override
    public Observable<String> formatAddress(List<Address> addresses) {
        return Observable.create(emitter -> {
            if (addresses != null && addresses.size() > 0) {
                emitter.onNext(AddressUtil.INSTANCE.formatLocation(AddressUtil.INSTANCE.loadCountries(), addresses.get(0)));
            } else {
                emitter.onNext("");
            }
            emitter.onCompleted();
        });
    }

    @Override
    public Observable<Location> getLocation(String address) {
        return searchPlaces(address).flatMap(place -> {
            Location location = PlaceConverter.toLocation(place);
            return Observable.just(location);
        });
    }

    @Override
    public Observable<GeoLocation> getGeoLocation(String address) {
        return searchPlaces(address).flatMap(place -> Observable.just(PlaceConverter.toGeoLocation(place)));
    }

    public Observable<Place> searchPlaces(String query) {
        // The steps run only on subscription, and each flatMap passes its single result on to the
        // next step.
        return Observable.just(query)
                .map(PlaceSearchLocator::requireNonBlank)
                .flatMap(checkedQuery -> fetchPredictions(query, checkedQuery))
                .flatMap(predictions -> fetchPlaces(predictions))
                .flatMap(prediction -> fetchPlaceDetails(prediction));
    }
}
