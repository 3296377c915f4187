package com.valrivio.mobile.service;

import com.valrivio.mobile.model.store.RetailStore;
import com.valrivio.mobile.model.store.findinstore.StoreSearchResult;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * searchStores turns each map entry into its own query parameter, so the map's keys decide which
 * filters are sent. getStore puts the int store number into the path. getRetailStores always sends
 * the retail flag.
 */
public interface StoreService {
    /**
     * Retreives stores filtered by the retail flag
     */
    @GET("/stores")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<java.util.List<com.valrivio.mobile.model.store.RetailStore>> getRetailStores(@Query("retail") boolean retail);

    /**
     * Find store based on search criteria
     * @param criteria all of the store search params
     */
    @GET("/search/stores")
    @Headers({
            "Accept: application/json;v=2"
    })
    Observable<StoreSearchResult> searchStores(@QueryMap Map<String,String> criteria);

    /**
     * Retreives details about a specific store
     * @param storeNumber the store number for the retail store
     */
    @GET("/stores/{storeNumber}")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<RetailStore> getStore(@Path("storeNumber") int storeNumber);
}
