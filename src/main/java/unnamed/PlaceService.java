package unnamed;

import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.google.android.libraries.places.compat.Place;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Place search as PlaceSearchLocator uses it: predictions for a query, the prediction to follow,
 * and the place behind a prediction (implemented by PlacesPredictionSource).
 */
public interface PlaceService {

    Observable<ArrayList<AutocompletePrediction>> getAutocompletePredictions(GeoDataClient client, String query);

    Observable<AutocompletePrediction> getFirstPrediction(List<AutocompletePrediction> predictions);

    Observable<Place> getPlaceDetails(GeoDataClient client, AutocompletePrediction prediction);
}
