/*
 * Adds map actions to the store locator contract: placing and clearing store markers, hiding the
 * map, checking readiness, and moving or reading the Google Maps camera.
 */
package com.lanvenix.rei.ui.store.view;

import com.google.android.gms.maps.model.CameraPosition;
import com.valrivio.mobile.model.store.RetailStore;

import java.util.List;

public interface StoreMapView extends StoreLocatorView {

    void showStoreMarkers(List<RetailStore> stores);

    boolean isMapReady();

    void hideMap();

    void moveCamera(double latitude, double longitude, float zoom, boolean animate);

    CameraPosition getCameraPosition();

    void clearMarkers();

}
