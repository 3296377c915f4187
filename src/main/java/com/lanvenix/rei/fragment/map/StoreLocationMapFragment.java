package com.lanvenix.rei.fragment.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIDrawerFragmentActivity;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.fragment.FragmentCallbacks;

/**
 * A {@link com.google.android.gms.maps.SupportMapFragment}.
 */
public class StoreLocationMapFragment extends SupportMapFragment implements FragmentCallbacks {
    private static final String STORE_NAME = "com.lanvenix.rei.StoreLocationMapFragment.STORE_NAME";

    // The map that already carries the store marker, so it is added only once per map.
    private GoogleMap markedMap;

    /**
     * @return a new instance of StoreLocationMapFragment, with the store as argument
     */
    public static StoreLocationMapFragment newInstance(StoreFront store) {
        StoreLocationMapFragment result = new StoreLocationMapFragment();
        Bundle params = new Bundle();
        // Despite the key's name, the whole StoreFront is stored here, and it must be
        // Serializable.
        params.putSerializable(STORE_NAME, store);
        result.setArguments(params);
        return result;
    }

    @Override
    public void x() {
        super.x();
        // The host activity must be a REIDrawerFragmentActivity, or this cast throws.
        final REIDrawerFragmentActivity activity = (REIDrawerFragmentActivity) getActivity();
        activity.setDrawerIndicatorEnabled(false);
        // This is null when the fragment was not created with newInstance, which makes the next
        // line throw.
        StoreFront store = (StoreFront) getArguments().getSerializable(STORE_NAME);
        double latitude = store.getLatitude();
        double longitude = store.getLongitude();
        final LatLng location = new LatLng(latitude, longitude);
        // The zoom is closer than the store list map's 10 because only one store is shown.
        float zoom = 15.0f;
        getMap().a(CameraUpdateFactory.newLatLngZoom(location, zoom));
        if (getMap() != markedMap) {
            markedMap = getMap();
            markedMap.addMarker(createMarkerOptions(store));
        }
    }

    @Override
    public Fragment getUpFragment() {
        return null;
    }

    private static MarkerOptions createMarkerOptions(final StoreFront store) {
        double latitude = store.getLatitude();
        double longitude = store.getLongitude();
        LatLng position = new LatLng(latitude, longitude);
        // A single fixed icon is used, since a StoreFront carries no availability.
        return new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon))
                .a(store.getName())
                .b(store.getAddress().getAddress1());
    }
}
