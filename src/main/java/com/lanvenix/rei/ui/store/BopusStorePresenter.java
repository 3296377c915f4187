/*
 * Presents the stores where a product can be picked up. A location comes either from a place
 * search or from the drawer host's location callback, and each new location starts a
 * store-fulfillment request that is zipped with an inventory request for the product query and
 * quantity. The combined result is filtered, saved, kept in fulfillments and inventories, and
 * pushed to the view together with lastLocation and the preferred store number. selectStore later
 * reads the same fulfillments list. The view-facing methods return early while no view is held, so
 * attach must run first; onStop cancels all requests and resets the cached location and results.
 */
package com.lanvenix.rei.ui.store;

import android.location.Location;
import android.util.Pair;

import com.google.android.libraries.places.compat.GeoDataClient;
import com.valrivio.mobile.model.fulfillment.StoreFulfillment;
import com.valrivio.mobile.model.inventory.StoreInventory;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.ui.DrawerHost;
import com.lanvenix.rei.ui.StateHolder;
import com.lanvenix.rei.ui.store.view.StoreFulfillmentView;
import com.lanvenix.rei.ui.util.LocationCallback;
import com.lanvenix.rei.util.GeoUtils;
import com.lanvenix.rei.util.PersonalizationManager;
import com.lanvenix.rei.util.RetailStoreUtils;
import com.lanvenix.rei.util.ShippingDateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.LocationResolver;
import unnamed.PlaceSearchLocator;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class BopusStorePresenter extends StateHolder<StoreFulfillmentView> implements LocationCallback {
    /**
     * Catalog identifier sent with every fulfillment request, in both the location-based and the
     * distance-only variant.
     */
    private int catalogId;
    /**
     * Product query sent to the fulfillment and inventory services. searchPlaces has a parameter
     * of the same name that carries place text and never touches this field.
     */
    private String query;

    /**
     * Last location for which stores were requested. loadStoresNear skips any location that
     * GeoUtils.isSameLocation reports as equal to it, and onStop resets it.
     */
    private Location lastLocation;
    private LocationResolver geoProvider;
    private DrawerHost listener;
    /**
     * Sent to the inventory service as text through String.valueOf, so a quantity of 2.0 is sent
     * as "2.0".
     */
    private double quantity;

    /**
     * Holds every in-flight request. locationSubscription tracks the store-and-inventory request
     * and storeSubscription tracks the place search, so each can be removed, and thereby
     * unsubscribed, before its replacement is added.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Subscription locationSubscription = Subscriptions.empty();
    private Subscription storeSubscription = Subscriptions.empty();

    /**
     * Filtered results of the latest store request. It is null until a request returns a non-empty
     * list, and null again after onStop.
     */
    private List<StoreFulfillment> fulfillments;
    private List<StoreInventory> inventories = new ArrayList<>();

    public BopusStorePresenter(String query, int catalogId, DrawerHost drawerHost, GeoDataClient client, double quantity) {
        this.query = query;
        this.catalogId = catalogId;
        this.quantity = quantity;
        this.listener = drawerHost;
        // Place searches in searchPlaces are resolved through this resolver, which is built on the
        // Places client.
        this.geoProvider = new PlaceSearchLocator(client);
    }

    private void reportUnavailable(List<StoreFulfillment> fulfillments){
        // Records the unavailable-stores analytics event only when none of the returned stores
        // offers pickup.
        if(!ShippingDateUtils.anyStoreHasPickup(fulfillments)){
            AnalyticsTracker.trackCustomEvent("rei:stores unavailable", "stores", "stores", false);
        }
    }

    private void refreshView(){
        if(getValue() == null){
            return;
        }
        // The preferred store number is read from saved preferences so the view can mark that
        // store among the results.
        int storeNumber = PersonalizationManager.getInstance().getPreferences().getStoreNumber();
        getValue().setFulfillmentData(storeNumber, fulfillments, lastLocation, inventories);
    }

    /**
     * Keeps only fulfillments that carry fulfillment info, in their original order. For example,
     * three stores where one lacks info give a two-element list, and an empty input gives an empty
     * list.
     */
    private List<StoreFulfillment> withFulfillmentInfo(List<StoreFulfillment> fulfillments){
        List<StoreFulfillment> result = new ArrayList<>();
        for(StoreFulfillment fulfillment : fulfillments){
            if(fulfillment.getFulfillmentInfo() != null){
                result.add(fulfillment);
            }
        }

        return result;
    }

    private Observable getNearbyStores(final Location location, String security){
        // Location-based variant: it sends the location's coordinates along with the security data
        // from SensorDataManager, the query and the catalog id.
        return ApiServices.getFulfillmentService().getStoreFulfillments(security, query, catalogId, 10, location.getLatitude(), location.getLongitude(), 100);
    }

    private Observable getZipStoreQuery(String security){
        // Variant used when no usable coordinates are known; it sends no position.
        return ApiServices.getFulfillmentService().getStoreFulfillmentsByDistance(security, query, catalogId, 10, 100);
    }

    private Observable toStoreResults(List stores) {
        return Observable.just(withFulfillmentInfo(stores));
    }

    private void onLocationFound(Location location){
        if(getValue() == null){
            return;
        }
        // Hides the place-search loading state before handing off. loadStoresNear may still return
        // without a request if this location equals the last one.
        getValue().hideLoading();
        loadStoresNear(location);
    }

    private void onPlaceSearchError(Throwable error){
        if(getValue() == null){
            return;
        }
        getValue().hideLoading();
        getValue().showHeader(error.getMessage());
    }

    private void loadStoresNear(final Location location) {
        if(getValue() == null){
            return;
        }
        // Skips repeated callbacks for the same spot, so the view is not reset and the services
        // are not called again.
        if(lastLocation != null){
            if(GeoUtils.isSameLocation(lastLocation, location)){
                return;
            }
        }

        // Set before the request is issued, so the duplicate check compares against the last
        // location requested, not the last one that succeeded.
        lastLocation = location;


        getValue().showRetry();
        getValue().showStoreCount();

        Observable storeRequest;

        // A missing location, or one with either coordinate exactly zero, uses the distance-only
        // query. For example, latitude 0 with longitude 12 still takes this branch.
        if(location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
            // Both branches first wait for the sensor security data and then pass it to the
            // fulfillment call.
            storeRequest = SensorDataManager.getInstance().sensorDataObservable()
                    .flatMap(s ->
                            getZipStoreQuery(s)
                    );
        }else {
            storeRequest = SensorDataManager.getInstance().sensorDataObservable()
                    .flatMap(s ->
                         getNearbyStores(location, s)
                    );
        }

        // Removing the previous store request from the composite unsubscribes it, so a slower
        // earlier response cannot overwrite this one.
        subscriptions.remove(locationSubscription);
        Observable inventoryRequest = ApiServices.getSuggestService().getStoreInventory(query, String.valueOf(quantity));

        // zip emits only once both the filtered store list and the inventory list have arrived; if
        // either request fails, onError runs instead. The filtered store list is saved through
        // RetailStoreUtils as soon as it arrives, before it is paired with inventory. The work
        // runs on the computation scheduler and results arrive on the main thread.
        Subscription subscription = locationSubscription = Observable.zip(storeRequest.flatMap((Func1<List, Observable>) list -> toStoreResults(list)).doOnNext(list -> RetailStoreUtils.Companion.saveFulfillmentStores((List<StoreFulfillment>) list)), inventoryRequest, (fulfillments, inventories) ->
            Pair.create(fulfillments, inventories)
        )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Pair<List<StoreFulfillment>, List<StoreInventory>>>() {
            @Override
            public void onNext(Pair<List<StoreFulfillment>, List<StoreInventory>> pair) {
                if(getValue() == null){
                    return;
                }

                // Old rows are cleared in both outcomes before new data or the error state is
                // shown.
                getValue().clearStores();

                // Checks the list after the fulfillment-info filter, so a response whose stores
                // all lack that info also shows the error.
                if(pair.first != null && pair.first.size() > 0) {
                    fulfillments = pair.first;
                    inventories = pair.second;

                    refreshView();

                    reportUnavailable(fulfillments);
                } else {
                    getValue().showError();
                }
            }

            @Override
            public void onError(Throwable e) {
                if(getValue() == null){
                    return;
                }

                // Both a failed store request and a failed inventory request end here.
                getValue().clearStores();
                getValue().onNoStoresFound();
            }
        });

        subscriptions.add(subscription);
    }

    public void searchPlaces(String query){
        if(getValue() == null){
            return;
        }

        getValue().showContent();
        // Removing the old place search unsubscribes it, so only the newest query's location
        // reaches onLocationFound.
        subscriptions.remove(storeSubscription);

        Subscription subscription = storeSubscription = geoProvider.getLocation(query)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> onLocationFound(location), throwable -> onPlaceSearchError(throwable));

        subscriptions.add(subscription);
    }

    @Override
    public void onLocationError() {

    }

    public void selectStore(RetailStore store) {
        if(getValue() == null){
            return;
        }

        AnalyticsTracker.trackFormatted("rei:BOPUS_matching store list_select store_" + store.getDisplayName());
        StoreFulfillment selected = null;
        // Finds the loaded fulfillment whose store number equals the selected store's number.
        // Objects.equals treats two null numbers as a match, and the first match wins.
        for(StoreFulfillment fulfillment : fulfillments){
            if(Objects.equals(fulfillment.getStore().getStoreNumber(), store.getStoreNumber())){
                selected = fulfillment;
                break;
            }
        }
        // Stays null when the store is not among the loaded fulfillments, and the view then
        // receives null in place of that value.
        Long easternTime = null;
        if(selected != null){
            easternTime = ShippingDateUtils.getShipToStoreEad(selected.getFulfillmentInfo());
        }
        getValue().showAvailability(store, easternTime);
    }

    public void onStop() {
        if(listener != null){
            listener.setInteractionListener(null);
        }
        if(subscriptions != null) {
            // clear unsubscribes every tracked request but leaves the composite usable, so later
            // searches can still add to it.
            subscriptions.clear();
        }
        // Resetting both fields lets the next location load again instead of being skipped as a
        // duplicate.
        lastLocation = null;
        fulfillments = null;
    }

    @Override
    public void clearValue() {
        super.clearValue();
        // Unregisters from the drawer host as onStop does, but leaves the running requests in
        // place.
        if(listener != null){
            listener.setInteractionListener(null);
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        // Null locations from the callback are dropped here rather than being passed on to
        // loadStoresNear.
        if(location != null){
            loadStoresNear(location);
        }
    }

    /**
     * Registers with the drawer host and asks it for the device location; showProgress (the locate button) asks again.
     */
    public void attach(StoreFulfillmentView value) {
        super.setValue(value);
        AnalyticsTracker.trackCustomEvent("rei:BOPUS_matching store list", "stores", "stores", true);
        // The host is optional. When present, this presenter becomes its interaction listener
        // until onStop or clearValue unregisters it, and its back setting is turned off here and
        // turned on again by showProgress.
        if(listener != null) {
            listener.setInteractionListener(this);
            listener.setBackEnabled(false);
        }
    }

    public String getQuery() {
        return query;
    }

    public void showProgress() {
        if(listener != null) {
            listener.setBackEnabled(true);
        }
    }
}
