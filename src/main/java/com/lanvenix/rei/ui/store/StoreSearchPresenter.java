/*
 * Shared presenter logic for store search screens. It loads the full store list through
 * StoreInteractor, turns search text or a device location into a GeoLocation, and shows the stores
 * with that location through the view. Every resolved location passes through applyLocation, which
 * records lastLocation and re-sends the list; subclasses override it to react further. bindView
 * first takes the stores and the full-list flag from TimedCache, so a cached full list is shown
 * without a request. Collaborators arrive through setters, and setUserSession must have been
 * called before any path that reads the store number or postal code.
 */
package com.lanvenix.rei.ui.store;

import android.location.Location;

import com.google.android.libraries.places.compat.GeoDataClient;
import com.valrivio.domain.rei.stores.StoreInteractor;
import com.valrivio.domain.rei.stores.StoreInteractorImpl;
import com.valrivio.mobile.model.geo.GeoLocation;
import com.valrivio.mobile.model.store.RetailStore;
import com.valrivio.mobile.service.StoreService;
import com.valrivio.mobile.service.ZipCodeService;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.CurrentUser;
import com.lanvenix.rei.ui.DrawerHost;
import com.lanvenix.rei.ui.StateHolder;
import com.lanvenix.rei.ui.store.view.StoreLocatorView;
import com.lanvenix.rei.ui.util.LocationCallback;
import com.lanvenix.rei.util.GeoUtils;
import com.lanvenix.rei.util.PersonalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.LocationResolver;
import unnamed.PlaceSearchLocator;
import unnamed.TimedCache;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public abstract class StoreSearchPresenter<T extends StoreLocatorView> extends StateHolder<T> implements LocationCallback {
    /**
     * Five digits with an optional dash and four more digits, such as 12345 or 12345-6789; the
     * whole trimmed text must match.
     */
    private Pattern zipPattern = Pattern.compile("\\d{5}(?:-\\d{4})?");
    private StoreInteractor storeInteractor = new StoreInteractorImpl();
    protected ZipCodeService geoService;
    protected PersonalizationManager userSession;
    protected StoreService storeService;
    protected DrawerHost loadingTracker;
    protected LocationResolver geoClient;
    protected Subscription storeSubscription;
    protected Subscription zipSubscription;
    /**
     * Store list currently shown. It is filled from TimedCache in bindView or by loadAllStores,
     * and loadAllStores replaces it with a fresh copy each time.
     */
    protected ArrayList<RetailStore> stores;
    /**
     * True when the cached list is the full store set; refreshStores starts a new load when this
     * is false.
     */
    protected boolean hasFullStores;
    /**
     * Last resolved location, applied again after a reload so a search survives a store-list
     * refresh.
     */
    protected GeoLocation lastLocation;
    protected boolean isNearby;
    /**
     * Set by requestLocation and consumed by the next onLocationReceived call.
     */
    protected boolean awaitingLocation;

    public void setLoadingTracker(DrawerHost loadingTracker) {
        this.loadingTracker = loadingTracker;
    }

    public void setUserSession(PersonalizationManager userSession) {
        this.userSession = userSession;
    }

    public void setStoreService(StoreService storeService) {
        this.storeService = storeService;
    }

    protected void initGeoClient(GeoDataClient client) {
        geoClient = new PlaceSearchLocator(client);
    }

    private void notifyStoresLoaded(Integer selectedStoreNumber, List<RetailStore> stores, GeoLocation location, boolean hasLocation) {
        // Does nothing when no view is attached or no stores have loaded.
        if (getValue() != null && stores != null)
            getValue().showSearchResults(selectedStoreNumber, stores, location, hasLocation);
    }

    public void refreshStores() {
        // For example, if stores are cached but the full-list flag is absent, hasFullStores stays
        // false and a full load runs instead.
        if (stores != null && hasFullStores) {
            getValue().showSearchResults(getStoreNumber(), stores, lastLocation, isNearby);
        } else {
            loadAllStores();
        }
    }

    @Override
    public void clearValue() {
        super.clearValue();
        if (loadingTracker != null) {
            loadingTracker.setInteractionListener(null);
        }
        if (storeSubscription != null) {
            storeSubscription.unsubscribe();
        }
        if (zipSubscription != null) {
            zipSubscription.unsubscribe();
        }
    }

    public void bindView(T value) {
        super.setValue(value);
        if (loadingTracker != null) {
            loadingTracker.setInteractionListener(this);
        }
        if (stores == null) {
            // Fills only an empty list; a list already held is kept when the view is bound again.
            stores = (ArrayList<RetailStore>) TimedCache.getTyped("stores", ArrayList.class);
        }
        // Checked for null first, because assigning a missing Boolean to the primitive field would
        // throw on unboxing.
        if (TimedCache.getTyped("KEY_FULL_RETAIL_STORES", Boolean.class) != null) {
            hasFullStores = TimedCache.getTyped("KEY_FULL_RETAIL_STORES", Boolean.class);
        }
        refreshStores();
    }

    protected int getStoreNumber() {
        return userSession.getPreferences().getStoreNumber();
    }

    protected String getPostalCode() {
        return userSession.getPreferences().getPostalCode();
    }

    protected boolean isSelectedStore(RetailStore store) {
        // The Integer store number is unboxed, so the two numbers are compared by value.
        return userSession.getPreferences().getStoreNumber() == store.getStoreNumber();
    }

    private Observable findLocalStore(String zip, String search, List list) {
        List<RetailStore> stores = (List<RetailStore>) list;
        for (RetailStore store : stores) {
            // Uses the first store whose postal code matches the five-digit zip, ignoring case,
            // and that has both coordinates, so no network lookup is needed.
            if (zip.equalsIgnoreCase(store.getPostalCode()) && store.getLatitude() != null && store.getLongitude() != null) {
                return Observable.just(GeoUtils.fromRetailStore(store));
            }
        }

        // Otherwise the zip service is asked with the full original search text, and if that fails
        // the place client geocodes the same text.
        return geoService.getZipCode(search).map(utilGeoLocation -> GeoUtils.fromZipLocation(utilGeoLocation)).onErrorResumeNext(geoClient.getGeoLocation(search));
    }

    protected abstract String getAnalyticsPrefix();

    protected void searchByQuery(String searchText) {
        // While isSearchInProgress reports true, the query is dropped and
        // requestLocationPermission is called instead.
        if (getValue().isSearchInProgress()) {
            getValue().requestLocationPermission();
            return;
        }
        getValue().hideProgress();

        // Cancels an earlier lookup so its late result cannot override this search.
        if (zipSubscription != null) {
            zipSubscription.unsubscribe();
        }

        Observable<GeoLocation> locationRequest;

        if (zipPattern.matcher(searchText.trim()).matches()) {
            // The four-digit suffix is dropped, so "12345-6789" becomes "12345".
            String zip = searchText.trim().substring(0, 5);
            // getStores2(true) supplies the list that findLocalStore searches; any other text goes
            // straight to the place client.
            locationRequest = storeInteractor.getStores2(true).flatMap(stores -> findLocalStore(zip, searchText, stores));
        } else {
            locationRequest = geoClient.getGeoLocation(searchText);
        }

        zipSubscription = locationRequest.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> onLocationResolved(location), throwable -> onSearchError(throwable));
    }

    private void onLocationResolved(GeoLocation location) {
        getValue().showProgress();
        // Subclass overrides of applyLocation run here as well.
        applyLocation(location);
    }

    private void onSearchError(Throwable throwable) {
        getValue().showMessage(throwable.getMessage());
        getValue().showProgress();
    }

    protected void loadAllStores() {
        // Same guard as in searchByQuery.
        if (getValue().isSearchInProgress()) {
            getValue().requestLocationPermission();
            return;
        }
        getValue().getValue();

        storeSubscription = storeInteractor.getStores2(false)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RetailStore>>() {
                    @Override
                    public void onNext(List<RetailStore> stores) {
                        getValue().clearValue();
                        // Copied into a new ArrayList because the field is declared as ArrayList
                        // while the emitted value is any List.
                        StoreSearchPresenter.this.stores = new ArrayList<>(stores);
                        // A location resolved earlier is applied again so the new list is shown
                        // relative to it. Without one, the results go out with no location and
                        // hasLocation set to false.
                        if (lastLocation != null) {
                            applyLocation(lastLocation);
                        } else {
                            notifyStoresLoaded(getStoreNumber(), StoreSearchPresenter.this.stores, null, false);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getValue().clearValue();
                        getValue().showEmptyState();
                    }
                });
    }

    protected void applyLocation(GeoLocation location) {
        lastLocation = location;
        if (stores != null) {
            notifyStoresLoaded(getStoreNumber(), stores, lastLocation, isNearby);
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        // Location updates are ignored when there is no view or the view reports location as
        // disabled.
        if (getValue() == null || !getValue().isLocationEnabled()) {
            return;
        }
        if (location != null) {
            // Only latitude and longitude are copied into the GeoLocation.
            GeoLocation geoLocation = new GeoLocation();
            geoLocation.setLatitude(location.getLatitude());
            geoLocation.setLongitude(location.getLongitude());
            applyLocation(geoLocation);
            AnalyticsTracker.trackFormatted(getAnalyticsPrefix() + "_search for store by location");
        } else {
            getValue().showLocationError();
            if (getValue().isLocationEnabled()) {
                AnalyticsTracker.trackFormatted(getAnalyticsPrefix() + "_search for store by location_unavailable");
            }
        }

        // The keyboard is hidden only for a successful location after requestLocation; the flag is
        // cleared in either case.
        if (awaitingLocation) {
            awaitingLocation = false;
            if (location != null) {
                getValue().hideKeyboard();
            }
        }
    }

    @Override
    public void onLocationError() {
    }

    //////////////////////////////////////////////////////////////
    // Commands
    //////////////////////////////////////////////////////////////

    public abstract void onStoreSelected2(RetailStore store);

    public void searchStore(String query) {
        AnalyticsTracker.trackFormatted(getAnalyticsPrefix() + "_search for store");
        searchByQuery(query);
    }

    public void requestLocation() {
        // Without a loading tracker, nothing is requested and the flag stays unset.
        if (loadingTracker != null) {
            loadingTracker.setBackEnabled(true);
            awaitingLocation = true;
        }
    }

    public void onSearchEvent(final CurrentUser event) {
    }

    public void showEmptyState2() {
        getValue().showStoreList();
    }

    public void setGeoService(ZipCodeService geoService) {
        this.geoService = geoService;
    }
}
