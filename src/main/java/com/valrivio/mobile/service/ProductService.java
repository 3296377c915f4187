package com.valrivio.mobile.service;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;

import rx.Observable;

/**
 * The two product lookups return nothing and deliver their result through the callback. They fix
 * filterByInventory=true in the path and ask for v=2, as does the deal of the day. Video lookup
 * asks for v=1, and its productId argument fills {styleId}.
 */
public interface ProductService {
    /**
     * Retreives a product by id
     */
    @GET("/products/{id}?filterByInventory=true")
    @Headers({
        "Accept: application/json;v=2"
    })
    void getProductById(@Path("id") String id, Callback<com.google.gson.JsonElement> callback);

    /**
     * Retrieves a product by barcode
     */
    @GET("/products/barcode/{productId}?filterByInventory=true")
    @Headers({
            "Accept: application/json;v=2"
    })
    void getProductByBarcode(@Path("productId") String productId, Callback<com.google.gson.JsonElement> callback);

    /**
     * Retrieves data on videos for a specified product
     * @param productId the product's  id
     * @return the retrieved data
     */
    @GET("/products/videos/{styleId}")
    @Headers({
        "Accept: application/json;v=1"
    })
    Observable<List<com.valrivio.mobile.model.product.ProductVideo>> getProductVideos(@Path("styleId") String productId);

    /**
     * GETs the product for the deal of the day.
     *
     * @return the deal of the day product
     */
    @GET("/products/deal-of-the-day")
    @Headers({
            "Accept: application/json;v=2"
    })
    Observable<com.valrivio.mobile.model.product.Product> getDealOfTheDay();
}
