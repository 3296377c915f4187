/*
 * Declares one Retrofit POST that sends a ShortenUrlRequest as JSON with a key query parameter and
 * maps the reply through an RxJava Observable.
 */
package com.valrivio.mobile.service;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

import com.google.gson.annotations.SerializedName;
import rx.Observable;

public interface UrlShortenerService {
    @POST("/url")
    @Headers({
        "Accept: application/json",
        "Content-Type: application/json",
        "Referer: https://www.acme.example",
        "X-Requested-With: Acme-Android"
    })
    Observable<com.valrivio.mobile.model.googl.GooglUrl> shortenUrl(@Body UrlShortenerService.ShortenUrlRequest request, @Query("key") String key);

    class ShortenUrlRequest {
        /**
         * Gson writes this under the longUrl key; the constructor is its only setter.
         */
        @SerializedName("longUrl")
        private String longUrl;
        
        public ShortenUrlRequest(final String longUrl) {
            this.longUrl = longUrl;
        }
    }
}
