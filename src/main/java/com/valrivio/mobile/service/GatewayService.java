package com.valrivio.mobile.service;

import com.valrivio.mobile.model.store.RetailStore;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;
import rx.Observable;

/**
 * The mobile gateway. Its adapter parses dates with milliseconds and a numeric zone offset.
 */
public interface GatewayService {
    /**
     * All stores, filtered by the retail flag, e.g. GET /stores?retail=true.
     */
    @GET("/stores")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<List<RetailStore>> getStores(@Query("retail") boolean retail);
}
