/*
 * Declares two Retrofit GETs against the same by-fulfillment order path, and both return
 * OrderHistoryDetail. One adds lastName and zipCode query parameters to the order id; the other
 * sends only the id and the retail flag.
 */
package com.valrivio.mobile.service;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * isRetailPurchase is a primitive boolean, so it is always sent, as true or false.
 */
public interface OrderHistoryService {
    /**
     * Retrieves an order by its id, last name and zip code
     */
    @GET("/orders/{orderId}:by-fulfillment")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<com.valrivio.mobile.model.order.OrderHistoryDetail> getOrderDetailsByFulfillment(
            @Path("orderId") String orderId,
            @Query("lastName") String lastName,
            @Query("zipCode") String zipCode,
            @Query("isRetailPurchase") boolean isRetailPurchase);

    /**
     * Retrieves an order for a user
     */
    @GET("/orders/{orderId}:by-fulfillment")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<com.valrivio.mobile.model.order.OrderHistoryDetail> getOrderDetails(@Path("orderId") String orderId, @Query("isRetailPurchase") boolean isRetailPurchase);
}
