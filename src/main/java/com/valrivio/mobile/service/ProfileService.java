package com.valrivio.mobile.service;

import com.valrivio.mobile.model.user.UserPreferences;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import rx.Observable;

/**
 * The signed-in user's profile.
 */
public interface ProfileService {
    /**
     * GET /user/{userId}/preferences
     */
    @GET("/user/{userId}/preferences")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<UserPreferences> getUserPreferences(@Path("userId") long userId);
}
