package com.valrivio.mobile.service;

import com.valrivio.mobile.model.inventory.Inventory;
import com.valrivio.mobile.model.inventory.InventoryLevel;
import com.valrivio.mobile.model.inventory.StoreInventory;

import java.util.List;
import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * getInventoryMap sends one location parameter per list element, so [12, 34] becomes
 * location=12&location=34. The map that comes back is keyed by String. getStoreInventory puts the
 * price into the path as the exact text passed in.
 */
public interface InventoryService {
    /**
     * Retreives inventory levels for a specified style
     */
    @GET("/inventory/skuInventoryLevels")
    @Headers("Accept: application/json;v=1")
    Observable<java.util.List<InventoryLevel>> getInventoryLevels(@Query("style") String styleNumber);

    /**
     * Retrieves store inventory for a sku at a price
     */
    @GET("/storeInventory/{sku}/{price}")
    @Headers("Accept: application/json;v=1")
    Observable<List<StoreInventory>> getStoreInventory(@Path("sku") String sku,
                                            @Path("price") String price);

    /**
     * Retreives inventory for a style at a list of locations in one call
     */
    @GET("/inventory/map")
    @Headers("Accept: application/json;v=1")
    Observable<Map<String, Inventory>> getInventoryMap(@Query("style") String styleNumber, @Query("location") java.util.List<Integer> locations);
}
