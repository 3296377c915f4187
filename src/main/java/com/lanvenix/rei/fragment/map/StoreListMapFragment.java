package com.lanvenix.rei.fragment.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIDrawerFragmentActivity;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.fragment.FragmentCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A {@link com.google.android.gms.maps.SupportMapFragment}.
 */
public class StoreListMapFragment extends SupportMapFragment implements FragmentCallbacks {
    /**
     * The argument keys must match between newInstance and onViewCreated, so keep their spelling
     * as it is.
     */
    private static final String LATITUDE = "com.ubemrind.rei.storelistmapfragment.LATITUDE";
    private static final String LONGITUDE = "com.ubemrind.rei.storelistmapfragment.LONGITUDE";
    private static final String STORES = "com.ubemrind.rei.storelistmapfragment.STORES";

    /**
     * Links each marker added in onViewCreated to its store result. It is cleared and refilled
     * every time the view is created.
     */
    final HashMap<Marker, StoreSearchResult> markerStores = new HashMap<Marker, StoreSearchResult>();

    /**
     * @return a new instance of StoreListMapFragment, with the position and the stores as arguments
     */
    public static StoreListMapFragment newInstance(double latitude, double longitude, List<StoreSearchResult> results) {
        StoreListMapFragment result = new StoreListMapFragment();
        Bundle params = new Bundle();
        params.putDouble(LATITUDE, latitude);
        params.putDouble(LONGITUDE, longitude);
        // The list is copied into an ArrayList because putSerializable needs a Serializable and
        // onViewCreated casts the value back to ArrayList. A null results list throws here.
        ArrayList<StoreSearchResult> storesList = new ArrayList<StoreSearchResult>(results);
        params.putSerializable(STORES, storesList);
        result.setArguments(params);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);

        // Overlay a transparent FrameLayout on the map view
        FrameLayout frameLayout = new FrameLayout(getActivity());
        // The cast below assumes the view returned by the superclass is a ViewGroup.
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) mapView).addView(frameLayout, new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final REIDrawerFragmentActivity activity = (REIDrawerFragmentActivity) getActivity();
        // The host activity must be a REIDrawerFragmentActivity, or this cast throws.
        activity.setDrawerIndicatorEnabled(false);

        final Bundle params = getArguments();
        // If no coordinates were passed, the map centres on 0,0.
        double latitude = params.getDouble(LATITUDE, 0);
        double longitude = params.getDouble(LONGITUDE, 0);
        LatLng pos = new LatLng(latitude, longitude);
        // This view uses a fixed zoom; the single-store map uses 15, which is closer.
        float zoom = 10.0f;
        GoogleMap map = getMap();
        map.a(CameraUpdateFactory.newLatLngZoom(pos, zoom));

        map.b();

        // Clearing first stops entries from an earlier view creation piling up when the view is
        // rebuilt.
        markerStores.clear();
        // This is null if the fragment was not built with newInstance, and the loop below would
        // then throw.
        ArrayList<StoreSearchResult> results = (ArrayList<StoreSearchResult>) params.getSerializable(STORES);
        for (StoreSearchResult result : results) {
            Marker marker = map.addMarker(createMarkerOptions(result));
            markerStores.put(marker, result);
        }

        map.a(new MarkerClickListener(this));
        map.a(new MapClickListener(this));
    }

    @Override
    public Fragment getUpFragment() {
        return null;
    }

    private static MarkerOptions createMarkerOptions(final StoreSearchResult store) {
        double latitude = store.getStore().getLatitude();
        double longitude = store.getStore().getLongitude();
        LatLng position = new LatLng(latitude, longitude);
        return new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(getMarkerIconRes(store)))
                .a(store.getStore().getName())
                .b(store.getStore().getAddress().getAddress1());
    }

    /**
     * If availability was never set, the plain map icon is used. If it is set but matches no known
     * case, the unknown pin is used.
     */
    private static int getMarkerIconRes(final StoreSearchResult store) {
        if (!store.isAvailabitySet()) {
            return R.drawable.map_icon;
        }
        switch (store.getAvailability()) {
            case AVAILABLE:
                return R.drawable.map_pin_avail;
            case LIMITED:
                return R.drawable.map_pin_limited;
            case NOT_AVAILABLE:
                return R.drawable.map_pin_notavail;
            default:
                return R.drawable.map_pin_unknown;
        }
    }
}
