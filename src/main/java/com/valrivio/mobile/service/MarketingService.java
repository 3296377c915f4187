/*
 * Declares one Retrofit GET that fetches a fixed JSON document path and maps it to Marketing
 * through an RxJava Observable.
 */
package com.valrivio.mobile.service;

import retrofit.http.GET;
import retrofit.http.Headers;

import rx.Observable;

public interface MarketingService {
    /**
     * Retrieves the marketing content for the landing page
     */
    @GET("/content/mobile/3.0/landingPage.json")
    @Headers({
        "Accept: application/json;v=1",
        "X-Requested-With: Acme-Android"
    })
    Observable<com.valrivio.mobile.model.marketing.Marketing> getLandingPage();
}
