/*
 * Adds a map to the shared store search by keeping the camera position and a list-or-map mode. The
 * camera is captured from the view when the view is released, written to and read from the
 * saved-state bundle, and moved to each applied location. attach binds the view through the base
 * class, which may refresh the store list, and then adjusts the map for the current mode.
 */
package com.lanvenix.rei.ui.store;

import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.valrivio.mobile.model.geo.GeoLocation;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.ui.store.view.StoreMapView;

public class StoreLocatorPresenter extends StoreSearchPresenter<StoreMapView> {
    /**
     * Initial camera, used until a saved state, a captured camera or an applied location replaces
     * it.
     */
    private double latitude = 52.6964;
    private double longitude = -107.578;
    private float zoom = 2.5f;
    private boolean mapMode;

    public void attach(StoreMapView value) {
        super.bindView(value);

        if (mapMode)
            getValue().clearMarkers();
        else
            getValue().hideMap();
    }

    public boolean isMapMode() {
        return mapMode;
    }

    @Override
    public void onStoreSelected2(RetailStore store) {
        AnalyticsTracker.trackFormatted(getAnalyticsPrefix() + "_store selected");
        getValue().onStoreChanged(store);
    }

    public void showListMode() {
        AnalyticsTracker.trackFormatted(getAnalyticsPrefix() + "_list mode");
        mapMode = false;
        getValue().hideMap();
    }

    public void refreshView() {
        if (getValue() != null) {
            getValue().moveCamera(latitude, longitude, zoom, false);
            if (stores != null) {
                getValue().showStoreMarkers(stores);
            }
        }
    }

    public void showMapMode() {
        AnalyticsTracker.trackFormatted(getAnalyticsPrefix() + "_map mode");
        mapMode = true;
        getValue().clearMarkers();
    }

    @Override
    public void clearValue() {
        // The camera is read before super.clearValue runs, so refreshView can later restore the
        // same view of the map.
        CameraPosition position = getValue().getCameraPosition();
        if (position != null) {
            LatLng coords = position.target;
            latitude = coords.latitude;
            longitude = coords.longitude;
            zoom = position.zoom;
        }
        super.clearValue();
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);

        // Bundle getters return 0 or false for a missing key, so a bundle saved without these
        // entries restores latitude, longitude and zoom as 0 and the mode as list.
        if (savedState != null) {
            mapMode = savedState.getBoolean("selected");
            latitude = savedState.getDouble("lat");
            longitude = savedState.getDouble("long");
            zoom = savedState.getFloat("zoom");
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putBoolean("selected", mapMode);
        outState.putDouble("lat", latitude);
        outState.putDouble("long", longitude);
        outState.putFloat("zoom", zoom);
    }

    @Override
    protected void applyLocation(GeoLocation location) {
        super.applyLocation(location);

        // A resolved location recentres the camera at zoom 10; a null location keeps the previous
        // camera values.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            zoom = 10f;
        }

        // The camera moves only when the map is ready; otherwise the values stay stored for
        // refreshView.
        if (getValue().isMapReady()) {
            getValue().moveCamera(latitude, longitude, zoom, mapMode);
        }
    }

    @Override
    protected String getAnalyticsPrefix() {
        return "store locator";
    }
}
