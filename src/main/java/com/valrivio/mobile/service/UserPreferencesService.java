/*
 * Declares a PUT that sends a UserPreferences object as JSON and returns the raw Response, and a
 * GET that reads one user's UserPreferences by numeric id. Only the PUT sets the Content-Type and
 * X-Requested-With headers.
 */
package com.valrivio.mobile.service;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.PUT;
import retrofit.http.Path;

import rx.Observable;

public interface UserPreferencesService {
    /**
     * PUT /user/preferences
     */
    @PUT("/user/preferences")
    @Headers({
            "Accept: application/json;v=1",
            "Content-Type: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<Response> updateUserPreferences(@Body com.valrivio.mobile.model.user.UserPreferences userPreferences);

    /**
     * GET /user/{userId}/preferences
     */
    @GET("/user/{userId}/preferences")
    @Headers({
        "Accept: application/json;v=1"
    })
    Observable<com.valrivio.mobile.model.user.UserPreferences> getUserPreferences(@Path("userId") long userId);
}
