package com.valrivio.mobile.service;

import retrofit.http.GET;
import retrofit.http.Headers;

import unnamed.JsonName;
import unnamed.ApiCall;

public interface AccessService {
    /**
     * status has no default, so getStatus can return null.
     */
    class AccessStatus {
        @JsonName("status")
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
    ApiCall<AccessStatus> getAccess();
}
