package com.valrivio.mobile.service;

import com.valrivio.mobile.model.inventory.StoreInventory;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import rx.Observable;

/**
 * Store availability asked for while the user picks a store to pick up from.
 */
public interface SuggestService {
    /**
     * Inventory of each store for a query (a sku) and a quantity, both placed in the path as the
     * text given, e.g. /storeInventory/1234567/2.
     */
    @GET("/storeInventory/{sku}/{quantity}")
    @Headers("Accept: application/json;v=1")
    Observable<List<StoreInventory>> getStoreInventory(@Path("sku") String query,
                                                       @Path("quantity") String quantity);
}
