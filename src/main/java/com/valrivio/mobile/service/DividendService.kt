/*
 * Retrofit interface with one POST that sends a DividendRequest as JSON and emits a
 * DividendBreakoutResponse, asking for version 2 JSON and naming the requesting client.
 */
package com.valrivio.mobile.service

import com.valrivio.mobile.model.dividend.DividendBreakoutResponse
import com.valrivio.mobile.model.dividend.request.DividendRequest

import retrofit.http.Body
import retrofit.http.Header
import retrofit.http.Headers
import retrofit.http.POST

import rx.Observable

interface DividendService {

    @Headers(
            "Accept: application/json;v=2",
            "Content-Type: application/json",
            "X-Requested-With: REI-Android"
    )
    /**
     * Each call supplies the sensor data value as its own header, added to the fixed headers
     * above.
     */
    @POST("/member/dividend")
    fun getDividendBreakout(
            @Header("X-acf-sensor-data") sensorDataKey: String,
            @Body request: DividendRequest): Observable<DividendBreakoutResponse>
}
