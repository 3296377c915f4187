/*
 * Declares one Retrofit GET whose JSON reply Gson maps into AccessStatus, delivered through an
 * RxJava Observable.
 */
package com.valrivio.mobile.service;

import retrofit.http.GET;
import retrofit.http.Headers;

import com.google.gson.annotations.SerializedName;
import rx.Observable;

public interface AccessService {
    class AccessStatus {
        /**
         * Null when the reply lacks a status key.
         */
        @SerializedName("status")
        String status;

        public String getStatus() {
            return status;
        }
    }

    /**
     * Retrieves the current access status.
     */
    @GET("/access")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<AccessStatus> getAccess();
}
