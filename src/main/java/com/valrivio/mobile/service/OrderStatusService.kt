/*
 * Retrofit interface with two GETs on the same order-status path, both emitting UserOrderStatuses
 * and both asking for JSON. They differ only in the query parameters sent.
 */
package com.valrivio.mobile.service

import com.valrivio.mobile.model.order.status.UserOrderStatuses

import retrofit.http.GET
import retrofit.http.Headers
import retrofit.http.Query

import rx.Observable

interface OrderStatusService {

    @GET("/order-status")
    @Headers("Accept: application/json")
    fun getOrderStatus(@Query("orderNumber") orderNumber: String): Observable<UserOrderStatuses>

    /**
     * Sends the order number, last name and postal code together as three query parameters.
     */
    @GET("/order-status")
    @Headers("Accept: application/json")
    fun getOrderStatusByDetails(
            @Query("orderNumber") orderNumber: String,
            @Query("lastName") lastName: String,
            @Query("postalCode") postalCode: String): Observable<UserOrderStatuses>
}
