// Stand-in for the Places SDK compatibility library (places-compat), which no registry here serves: only the members the app calls.
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Place look-ups. There is no Places service here. When the app's web API points at the stand-in
 * server ("rei.api.host"), a query is answered by that server's geocode route (the places it
 * knows), each result a suggestion whose place holds the result's position; otherwise every query
 * answers, successfully, with no suggestions, and every id with no place.
 */
public class GeoDataClient {
    private final Map<String, LatLng> places = new ConcurrentHashMap<>();

    GeoDataClient() {
    }

    /** Suggestions for a query (bounds and filter, which the app passes as null, are ignored). */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(String query, Object bounds, Object filter) {
        String host = System.getProperty("rei.api.host");
        List<AutocompletePrediction> found = new ArrayList<>();
        if (host == null || host.trim().isEmpty()) {
            return Tasks.forResult(new AutocompletePredictionBufferResponse(found));
        }
        try {
            String base = host.trim().replaceAll("/+$", "");
            HttpURLConnection c = (HttpURLConnection) new URL((base.contains("://") ? "" : "http://") + base
                    + "/maps/api/geocode/json?address=" + URLEncoder.encode(query, "UTF-8")).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            JSONArray results = new JSONObject(body.toString("UTF-8")).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject r = results.getJSONObject(i);
                JSONObject at = r.getJSONObject("geometry").getJSONObject("location");
                final String id = r.getString("place_id");
                places.put(id, new LatLng(at.getDouble("lat"), at.getDouble("lng")));
                found.add(() -> id);
            }
            return Tasks.forResult(new AutocompletePredictionBufferResponse(found));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** The places for these ids: those an earlier query of this client answered. */
    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        List<Place> out = new ArrayList<>();
        for (String id : placeIds) {
            final LatLng at = places.get(id);
            if (at != null) out.add(() -> at);
        }
        return Tasks.forResult(new PlaceBufferResponse(out));
    }
}
