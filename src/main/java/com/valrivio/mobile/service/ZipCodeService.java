/*
 * Declares one Retrofit GET that puts the given zip code string into the path and maps the JSON
 * reply to ZipCode.
 */
package com.valrivio.mobile.service;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;

import rx.Observable;

public interface ZipCodeService {
    /**
     * Retreives information about a given zip code
     */
    @GET("/geo/zipcodes/{code}")
    @Headers({
        "Accept: application/json;v=1",
        "X-Requested-With: Acme-Android"
    })
    Observable<com.valrivio.mobile.model.zip.ZipCode> getZipCode(@Path("code") String zipCode);
}
