package com.valrivio.mobile.service;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

import rx.Observable;

/**
 * depth is a primitive int, so it is always sent. For example, 2 becomes depth=2.
 */
public interface CategoryService {
    /**
     * Retreives the category listing
     * @param depth the depth of categories to retreive
     */
    @GET("/navcat/products")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<com.valrivio.mobile.model.nav.Category> getCategories(@Query("depth") int depth);
}
