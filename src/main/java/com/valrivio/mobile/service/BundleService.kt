/*
 * Retrofit interface with two bundle calls. One POSTs a list of SKUs as JSON and emits detail
 * items; the other GETs a map of bundle info keyed by string.
 */
package com.valrivio.mobile.service

import com.valrivio.mobile.model.bundles.BundleDetailItemResponse
import com.valrivio.mobile.model.bundles.BundleInfoItemResponse

import retrofit.Callback
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.Headers
import retrofit.http.POST

import rx.Observable

interface BundleService {

    @Headers(
        "Accept: application/json;v=2",
        "Content-Type: application/json"
    )
    @POST("/products")
    fun fetchBundleDetails(@Body skus: List<String>): Observable<List<BundleDetailItemResponse>>

    /**
     * Returns nothing; the map arrives asynchronously through the Retrofit Callback rather than an
     * Observable.
     */
    @GET("/products/bundle/info/v1")
    fun fetchBundleInfo(callback: Callback<Map<String, BundleInfoItemResponse>>)

}
