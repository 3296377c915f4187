/*
 * Declares the calls a presenter can make on a screen that shows where a chosen product variation
 * is in stock. They cover setting the product and variation, placing the map camera, showing,
 * refreshing or clearing stores, toggling availability, and showing per-store inventory status.
 */
package com.lanvenix.rei.ui.product.view;

import android.util.SparseArray;

import com.google.android.gms.maps.model.CameraPosition;
import com.valrivio.mobile.model.inventory.InventoryAvailabilityStatus;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.ui.store.view.StoreLocatorView;

import java.util.List;

public interface ProductAvailabilityMapView extends StoreLocatorView
{
    void setProductVariation(ProductDetails product, ProductVariation variation);

    CameraPosition getCameraPosition();

    void showStores(List<RetailStore> retailStores);

    void hideLoading();

    void showInventory(SparseArray<InventoryAvailabilityStatus> inventoryAvailabilityStatusArray);

    void refreshStores();

    void clearStores();

    void setAvailabilityVisible(boolean visible);

    void moveCamera(double latitude, double longitude, float zoom, boolean animate);

    boolean hasSelectedStore();
}
