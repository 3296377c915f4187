/*
 * Shows one store on a Google map. newInstance places the RetailStore in the fragment arguments,
 * and each onResume requests the map so that onMapReady centers the camera on that store at zoom
 * 15 and adds a single pin. The pin uses a separate drawable when the store number equals the
 * preferred store number from PersonalizationManager. Every options menu item is hidden while this
 * fragment builds or prepares the menu.
 */
package com.lanvenix.rei.ui.store;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.DrawableRes;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.DrawerNavigationActivity;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.PersonalizationManager;
import com.lanvenix.rei.util.ViewUtils;

/**
 * A map fragment that shows the location of a single store.
 */
public class StoreMapFragment extends SupportMapFragment implements OnMapReadyCallback {



    /**
     * The pin drawable is the default one unless the store number equals the saved preferred store
     * number, in which case the my-store variant is used.
     */
    private MarkerOptions createMarkerOptions(Context context, RetailStore store) {
        final double lat = store.getLatitude();
        final double lng = store.getLongitude();
        int myStoreNumber = PersonalizationManager.getInstance().getPreferences().getStoreNumber();
        @DrawableRes int resource = R.drawable.ic_map_pin_default;

        if (store.getStoreNumber() == myStoreNumber) {
            resource = R.drawable.ic_map_pin_mystore_default;
        }

        BitmapDescriptor icon = createMarkerIcon(context, resource);
        // Anchor (0.5, 1.0) places the bottom center of the bitmap on the coordinate, so the tip
        // of the pin marks the store; title and snippet fill the info window with the name and
        // first address line.
        return new MarkerOptions().anchor(0.5f, 1.0f).position(new LatLng(lat, lng)).icon(icon).title(store.getDisplayName())
                .snippet(store.getAddress1());
    }



    private BitmapDescriptor createMarkerIcon(Context context, @DrawableRes int drawableResId) {
        return BitmapDescriptorFactory.fromBitmap(ViewUtils.drawableToBitmap(context, drawableResId));
    }



    public static StoreMapFragment newInstance(RetailStore store) {
        StoreMapFragment fragment = new StoreMapFragment();

        Bundle arguments = new Bundle();
        // onMapReady reads the store back with this same key string, so the two must stay
        // identical.
        arguments.putParcelable("com.lanvenix.rei.StoreLocationMapFragment.STORE_NAME", store);
        fragment.setArguments(arguments);

        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Items added by other menu owners are hidden while this fragment is shown.
        AndroidUtil.hideMenuItems(menu);
    }



    @Override
    public void onMapReady(GoogleMap map) {
        // Reads the store saved by newInstance; a fragment built without it draws nothing.
        final RetailStore store = getArguments().getParcelable("com.lanvenix.rei.StoreLocationMapFragment.STORE_NAME");

        if (map != null && store != null) {
            final double lat = store.getLatitude();
            final double lng = store.getLongitude();

            // Zoom level 15 frames a few streets around the store.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
            // onResume asks for the map again, so the marker of an earlier resume is removed first.
            map.clear();
            map.addMarker(createMarkerOptions(getContext(), store));
        }
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu is re-prepared after each invalidation, so the items are hidden again here.
        AndroidUtil.hideMenuItems(menu);
    }



    @Override
    public void onResume() {
        super.onResume();

        // Hides the drawer toggle indicator only when the host is a DrawerNavigationActivity.
        if (getActivity() instanceof DrawerNavigationActivity) {
            ((DrawerNavigationActivity) getActivity()).setToggleIndicatorVisible(false);
        }

        getMapAsync(this);
    }

}
