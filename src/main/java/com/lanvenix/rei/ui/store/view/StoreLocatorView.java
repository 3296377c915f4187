package com.lanvenix.rei.ui.store.view;

import com.valrivio.mobile.model.geo.GeoLocation;
import com.valrivio.mobile.model.store.RetailStore;

import java.util.List;

/**
 * Operations a store search screen offers for the list, the keyboard, location permission and the
 * result states.
 */
public interface StoreLocatorView {

    void showProgress();

    void showStoreList();

    void hideProgress();

    /**
     * Checked before using location, and requestLocationPermission asks for it when location is
     * off.
     */
    boolean isLocationEnabled();

    void requestLocationPermission();

    void showLocationError();

    boolean isSearchInProgress();

    void hideKeyboard();

    void showKeyboard();

    /** Shows the store list's loading indicator; clearValue hides it. */
    void getValue();

    void clearValue();

    /** A store was chosen through the presenter (after its tracking): the screen goes on with it. */
    void onStoreChanged(RetailStore store);

    void showStoreDetails(RetailStore store);

    /**
     * Shows the found stores. The selected store number is boxed and may be absent.
     */
    void showSearchResults(Integer selectedStoreNumber, List<RetailStore> stores, GeoLocation location, boolean searchInStock);

    void onStoreDetailsRequested(RetailStore store);

    void showEmptyState();

    void showMessage(String message);

}
