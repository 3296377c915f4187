/*
 * Wraps Places compat client calls in Observables: autocomplete predictions for a query, details
 * for one prediction's place, and picking the first prediction from a list. Results are frozen
 * before their buffer responses are released and the item is emitted, and a null client, failed
 * task or missing result goes to onError.
 */
package unnamed;

import rx.Observer;

import rx.Observable;

import rx.Observable;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.AutocompletePredictionBufferResponse;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.PlaceBufferResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlacesPredictionSource
implements PlaceService
{

	public PlacesPredictionSource()
	{
	}

	@Override
	public Observable<Place> getPlaceDetails(GeoDataClient client, AutocompletePrediction prediction)
	{
		return Observable.create(emitter -> {
			if(client != null)
			{
				client.getPlaceById(prediction.getPlaceId()).addOnCompleteListener(task -> {
					// A failed task forwards its own exception.
					if(!task.isSuccessful())
					{
						emitter.onError(task.getException());
						return;
					}
					PlaceBufferResponse result = (PlaceBufferResponse)task.getResult();
					// Only the first place in the buffer is used; freeze is called before release
					// so the emitted place is taken out of the buffer first.
					if(result != null && result.get(0) != null)
					{
						Place place = result.get(0).freeze();
						result.release();
						emitter.onNext(place);
					}
					else
					{
						// The buffer is released on the not-found path as well.
						if(result != null)
							result.release();
						emitter.onError(new Throwable("Place not found"));
					}
				});
			} else
			{
				emitter.onError(new Throwable("GoogleApiClient is not connected"));
			}
		});
	}

	@Override
	public Observable<AutocompletePrediction> getFirstPrediction(List<AutocompletePrediction> predictions)
	{
		return Observable.create(emitter -> {
			// A null or empty list ends in an error instead of emitting nothing.
			if(predictions != null && predictions.size() > 0)
				emitter.onNext(predictions.get(0));
			else
				emitter.onError(new Throwable("Location not found"));
		});
	}

	@Override
	public Observable<ArrayList<AutocompletePrediction>> getAutocompletePredictions(GeoDataClient client, String query)
	{
		return Observable.create(emitter -> {
			if(client != null)
			{
				// Both filter arguments are null, so the query has no bounds or type filter.
				Task task = client.getAutocompletePredictions(query, null, null);
				task.addOnSuccessListener((OnSuccessListener<AutocompletePredictionBufferResponse>) response -> {
					ArrayList predictions = new ArrayList();
					Iterator<AutocompletePrediction> iterator = response.iterator();
					while(iterator.hasNext())
						predictions.add(iterator.next().freeze());
					response.release();

					((Observer)emitter).onNext(predictions);
				});
				// Failure is handled by its own listener, separate from the success listener.
				task.addOnFailureListener(exception -> emitter.onError(exception));
			} else
			{
				emitter.onError(new Throwable("GoogleApiClient is not connected"));
			}
		});
	}
}
