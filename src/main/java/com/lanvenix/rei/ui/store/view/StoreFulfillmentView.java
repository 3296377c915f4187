/*
 * Lists what a store fulfillment screen must do: switch between loading, content, error and retry
 * states, show headers and the selected store's availability, and accept fulfillment and inventory
 * data along with the selected store number and location.
 */
package com.lanvenix.rei.ui.store.view;

import android.location.Location;

import com.valrivio.mobile.model.fulfillment.StoreFulfillment;
import com.valrivio.mobile.model.inventory.StoreInventory;
import com.valrivio.mobile.model.store.RetailStore;

import java.util.List;

public interface StoreFulfillmentView {

    void showError();

    void hideLoading();

    void showContent();

    void showRetry();

    void showAvailability(RetailStore myStore, Long date);

    void showHeader(String text);

    void clearStores();

    void showStoreCount();

    void setFulfillmentData(Integer selectedStoreNumber, List<StoreFulfillment> storeFulfillments, Location location, List<StoreInventory> responseBody);

    void onNoStoresFound();

}
