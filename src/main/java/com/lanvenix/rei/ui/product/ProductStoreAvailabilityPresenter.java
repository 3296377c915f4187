/*
 * Presents where a product variation can be found in stores, on a map or a list. On first attach
 * it fetches inventory for the variation's SKU on a background thread, caches each store's status
 * by store number, and shows it once stores are known. It keeps the map camera, map or list mode,
 * and the available-only filter across detach and saved state, and restores them to the view on
 * attach. The stores, bindView and getValue members come from StoreSearchPresenter.
 * setInventoryService must be called before an attach that needs a fetch.
 */
package com.lanvenix.rei.ui.product;

import android.os.Bundle;
import android.util.SparseArray;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.valrivio.mobile.model.geo.GeoLocation;
import com.valrivio.mobile.model.inventory.InventoryAvailabilityStatus;
import com.valrivio.mobile.model.inventory.StoreInventory;
import com.valrivio.mobile.model.store.RetailStore;
import com.valrivio.mobile.service.InventoryService;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.ui.product.view.ProductAvailabilityMapView;
import com.lanvenix.rei.ui.store.StoreSearchPresenter;
import com.lanvenix.rei.util.ObjectUtils;

import java.util.List;

import unnamed.FindInStoresAction;
import unnamed.SchedulerProvider;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class ProductStoreAvailabilityPresenter extends StoreSearchPresenter<ProductAvailabilityMapView> {

    //==============================================================================================
    // Instance Variables
    //==============================================================================================

    private ProductDetails productDetails;
    private ProductVariation productVariation;

    /**
     * Must be set before attachView triggers the first inventory request.
     */
    private InventoryService inventoryService;
    /**
     * The in-flight inventory request; it is cancelled before a new one starts and in clearValue.
     */
    private Subscription subscription;
    /**
     * Null until the first successful load; attachView uses null to decide whether to fetch.
     */
    private SparseArray<InventoryAvailabilityStatus> storeInventoryStatuses;

    /**
     * Default camera target and wide zoom, used until a location, nearby store, saved state or
     * detached camera replaces them.
     */
    private double mapLatitude = 52.6964;
    private double mapLongitude = -107.578;
    private float mapZoom = 2.5f;
    /**
     * False means list mode.
     */
    private boolean mapMode;
    private boolean availableOnly;

    //==============================================================================================
    // Constructors
    //==============================================================================================

    public ProductStoreAvailabilityPresenter(ProductDetails productDetails, ProductVariation productVariation) {
        this.productDetails = productDetails;
        this.productVariation = productVariation;
    }

    //==============================================================================================
    // Private Methods
    //==============================================================================================

    private RetailStore findNearbyStore() {
        // Returns the loaded store matching the nearby store number, but only if it has
        // coordinates, since applyLocation unboxes them. Returns null when stores is null, there
        // is no nearby store or there is no match.
        if (stores != null) {
            if (NearbyStoreManager.getInstance().hasNearbyStore()) {
                int nearbyStoreNumber = NearbyStoreManager.getInstance().getNearbyStoreNumber();
                for (RetailStore store : stores) {
                    if (store.getLatitude() != null && store.getLongitude() != null) {
                        if (ObjectUtils.equalsNullSafe(nearbyStoreNumber, store.getStoreNumber())) {
                            return store;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void subscribeToStoreInventory() {
        // Any earlier request is cancelled so only one result stream reaches the view.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The price goes in as String.valueOf(double), so 49.95 becomes "49.95" and 50 becomes
        // "50.0".
        subscription = inventoryService.getStoreInventory(productVariation.getSku(), String.valueOf(productVariation.getPrice()))
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<StoreInventory>>() {
                    @Override
                    public void onNext(List<StoreInventory> storeInventories) {
                        onInventoryLoaded(storeInventories);
                        trackStoresUnavailable(storeInventories);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error the cache stays unchanged, so if nothing has loaded yet the
                        // next attachView fetches again.
                        onInventoryError(throwable);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void onInventoryError(Throwable throwable) {
        getValue().clearValue();
        getValue().hideLoading();
    }

    private void onInventoryLoaded(List<StoreInventory> storeInventories) {
        // The cache is rebuilt on each result; a repeated store number keeps the later status.
        storeInventoryStatuses = new SparseArray<>(storeInventories.size());
        for (StoreInventory inventory : storeInventories) {
            storeInventoryStatuses.put(inventory.getStoreNumber(), inventory.getStatus());
        }
        // Statuses are pushed only when stores are loaded; otherwise the view can read them later
        // through getStoreInventoryStatuses.
        if (stores != null) {
            getValue().showInventory(storeInventoryStatuses);
        }
    }

    private void trackStoresUnavailable(List<StoreInventory> storeInventories) {
        // The event fires when no store is AVAILABLE or LIMITED_AVAILABILITY, including when the
        // list is empty; break keeps available true once a match is found.
        boolean available = false;
        for (StoreInventory storeInventory : storeInventories) {
            available = storeInventory.getStatus() == InventoryAvailabilityStatus.AVAILABLE ||
                    storeInventory.getStatus() == InventoryAvailabilityStatus.LIMITED_AVAILABILITY;
            if (available) {
                break;
            }
        }
        if (!available) {
            AnalyticsTracker.trackCustomEvent("rei:stores unavailable", "stores", "stores", false);
        }
    }

    //==============================================================================================
    // Public Methods
    //==============================================================================================

    public void attachView(ProductAvailabilityMapView view) {
        // The view must be bound first because every getValue() call below depends on it.
        super.bindView(view);

        // Statuses are fetched once per presenter; a later attach reuses the cache.
        if (storeInventoryStatuses == null) {
            subscribeToStoreInventory();
        }
        AnalyticsTracker.trackAction(new FindInStoresAction());

        getValue().setAvailabilityVisible(availableOnly);
        getValue().setProductVariation(productDetails, productVariation);

        if (mapMode) {
            getValue().refreshStores();
        } else {
            getValue().clearStores();
        }
    }

    public SparseArray<InventoryAvailabilityStatus> getStoreInventoryStatuses() {
        return storeInventoryStatuses;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public ProductVariation getProductVariation() {
        return productVariation;
    }

    public boolean isAvailableOnly() {
        return availableOnly;
    }

    public boolean isMapMode() {
        return mapMode;
    }

    /**
     * Null checks let the filter change while no view is attached; the value is pushed on the next
     * attachView.
     */
    public void hideAvailableOnly() {
        availableOnly = false;
        if (getValue() != null) {
            getValue().setAvailabilityVisible(availableOnly);
        }
    }

    public void showAvailableOnly() {
        availableOnly = true;
        if (getValue() != null) {
            getValue().setAvailabilityVisible(availableOnly);
        }
    }

    /**
     * Unlike the filter methods, this requires an attached view.
     */
    public void showListMode() {
        AnalyticsTracker.trackFormatted(getAnalyticsPrefix() + "_list mode");
        mapMode = false;
        getValue().clearStores();
    }

    public void refreshMapCamera() {
        if (getValue() != null) {
            // Moves to the remembered camera, then draws stores if they are loaded.
            getValue().moveCamera(mapLatitude, mapLongitude, mapZoom, false);
            if (stores != null) {
                getValue().showStores(stores);
            }
        }
    }

    public void showMapMode() {
        AnalyticsTracker.trackFormatted(getAnalyticsPrefix() + "_map mode");
        mapMode = true;
        getValue().refreshStores();
    }

    public void setInventoryService(InventoryService inventoryService) {
        this.inventoryService = inventoryService;
    }

    @Override
    public void onStoreSelected2(RetailStore store) {
        // No op
    }

    @Override
    public void clearValue() {
        // This runs before super.clearValue so the current camera is saved while the view is still
        // available, and the next attach returns to it.
        CameraPosition cameraPosition = getValue().getCameraPosition();
        if (cameraPosition != null) {
            LatLng latLng = cameraPosition.target;
            mapLatitude = latLng.latitude;
            mapLongitude = latLng.longitude;
            mapZoom = cameraPosition.zoom;
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.clearValue();
    }

    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        bundle.putBoolean("KEY_AVAILABLE_ONLY", availableOnly);
        // The "selected" key holds the map mode flag.
        bundle.putBoolean("selected", mapMode);
        bundle.putDouble("lat", mapLatitude);
        bundle.putDouble("long", mapLongitude);
        bundle.putFloat("zoom", mapZoom);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // A null bundle resets only the mode; the camera keeps its current values.
        if (bundle != null) {
            availableOnly = bundle.getBoolean("KEY_AVAILABLE_ONLY");
            mapMode = bundle.getBoolean("selected");
            mapLatitude = bundle.getDouble("lat");
            mapLongitude = bundle.getDouble("long");
            mapZoom = bundle.getFloat("zoom");
        } else {
            mapMode = false;
        }
    }

    @Override
    protected void applyLocation(GeoLocation location) {
        super.applyLocation(location);
        // A location centres at zoom 10; failing that, the nearby store with coordinates does;
        // otherwise the camera is unchanged.
        if (location != null) {
            mapLatitude = location.getLatitude();
            mapLongitude = location.getLongitude();
            mapZoom = 10;
        } else {
            RetailStore nearbyStore = findNearbyStore();
            if (nearbyStore != null) {
                mapLatitude = nearbyStore.getLatitude();
                mapLongitude = nearbyStore.getLongitude();
                mapZoom = 10;
            }
        }
        // The camera moves only when the view reports a selected store, passing the current map
        // mode.
        if (getValue().hasSelectedStore()) {
            getValue().moveCamera(mapLatitude, mapLongitude, mapZoom, mapMode);
        }
    }

    @Override
    protected String getAnalyticsPrefix() {
        // With this prefix, mode changes are tracked as "find in store_list mode" and "find in
        // store_map mode".
        return "find in store";
    }
}
